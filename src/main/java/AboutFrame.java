/*
 * Builds a fixed-size window that shows read-only RTF text, read once from a classpath resource,
 * with a Close button that only hides it, so the same loaded window can be shown again.
 * validateAll revalidates and repaints the scroll pane, the text pane and the content pane on
 * demand.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class AboutFrame extends JFrame implements ActionListener
{
  private JEditorPane textarea;
  private JScrollPane scrollpane;
  private File file;
  private JButton close;
  String string;
   
  public void validateAll()
  { 
    scrollpane.validate();
    scrollpane.repaint();
    textarea.validate();
    textarea.repaint();
    this.getContentPane().validate();
    this.getContentPane().repaint();
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource()==close)
      this.setVisible(false);
  }
  
  private final void initFields()
  {
    string="";
  }

  AboutFrame(String filename)
  { 
    initFields();
    this.setResizable(false);
    this.setBounds(100,100,400,500);
    // With no layout manager, the setBounds calls below fix each component's pixel position inside
    // the 400 by 500 frame.
    this.getContentPane().setLayout(null);

    close=new JButton("Close");     
    close.addActionListener(this);

    try
    {
      // The name is resolved against this class's package unless it starts with a slash.
      URL myURL = getClass().getResource(filename);
      BufferedReader br=new BufferedReader(new InputStreamReader(myURL.openStream()));
      String line;

      while((line=br.readLine()) != null)
      {
        // Lines are joined with no separator, so the RTF is parsed from one continuous string.
        string=string+line;
      }

      br.close();
    }
    
    catch(IOException e){}
  
    textarea=new JEditorPane();
    // The content type is set before the text so that the string is parsed as RTF and not shown as
    // raw markup.
    textarea.setContentType("text/rtf");
    textarea.setText(string);
    textarea.setEditable(false);
    scrollpane=new JScrollPane(textarea);
    this.getContentPane().add(scrollpane);
    scrollpane.setBounds(5,5,390,395);

    this.getContentPane().add(close);  
    close.setBounds(160,410,80,20);
    this.setVisible(false);
  }
}
