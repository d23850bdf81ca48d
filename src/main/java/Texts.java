/*
 * Reads /texts.txt once in the constructor char by char, cutting lines at '\n' and dropping '\r',
 * then stores each line's key before the first '=' with the '|'-split rest as a String[] that
 * getStrings returns.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The entries of /texts.txt (UTF-8), one a line: id=first|second|...
 */
public class Texts {
  private Hashtable entries = new Hashtable();
  
  public Texts() {
    try {
      InputStream in = getClass().getResourceAsStream("/texts.txt");
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      StringBuffer line = new StringBuffer();
      int c;
      
      do {
        c = reader.read();
        
        // End of file also flushes, so a last line without '\n' still counts.
        if (c == '\n' || c == -1) {
          addEntry(line.toString());
          line.setLength(0);
        } else if (c != '\r') {
          line.append((char) c);
        }
      } while (c != -1);
      reader.close();
    }
    catch (IOException e) {
      // A read error keeps the entries read so far.
      e.printStackTrace();
    }
  }
  
  private void addEntry(String line) {
    int equals = line.indexOf('=');
    
    if (equals < 0) {
      return;
    }
    
    Vector strings = new Vector();
    int start = equals + 1;
    
    // Example: k=a||b gives {"a", "", "b"}, and k= gives {""}.
    for (int bar = line.indexOf('|', start); bar != -1; bar = line.indexOf('|', start)) {
      strings.addElement(line.substring(start, bar));
      start = bar + 1;
    }
    strings.addElement(line.substring(start));
    
    String[] array = new String[strings.size()];
    strings.copyInto(array);
    // A repeated key replaces the earlier entry.
    entries.put(line.substring(0, equals), array);
  }
  
  public String[] getStrings(char id) {
    // Null for an unknown id.
    return (String[]) entries.get(String.valueOf(id));
  }
}
