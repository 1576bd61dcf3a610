/*
 * Holds a copy of the given image, scaled once into an opaque w by h buffer. On each paint it
 * fills a translucent gray rectangle and draws that buffer over it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class GUIPanel extends JPanel 
{ 
  private int width,height;
  private BufferedImage buffimage;

  public void paintComponent(Graphics g)
  {
    Graphics2D drawingtable=(Graphics2D)g;
    super.paintComponent(g);
    drawingtable.setColor(new Color(100,100,100,200));
    drawingtable.fillRect(0,0,width,height);
    drawingtable.drawImage(buffimage,0,0,width,height,this);
  }
  
  GUIPanel(int w,int h,Image image)
  { 
    width=w;
    height=h;
    buffimage=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
    Graphics2D drawingtable=buffimage.createGraphics();
    drawingtable.drawImage(image,0,0,width,height,null);
    drawingtable.dispose();
    setLayout(null);
  }
}
