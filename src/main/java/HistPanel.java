/*
 * Parses semicolon-separated numbers into a vector and computes their mean and sample standard
 * deviation. On every paint it sorts them into the slider-chosen number of equal-width bins,
 * spanning 0 to the data maximum. paintComponent draws a pre-faded logo background, then the
 * histogram with axes, grid, gradient bars and per-bar count and percent labels, then a block of
 * summary statistics. changeStats swaps in new data, and moving the slider only triggers a
 * repaint, because binning is redone on each paint. Font sizes and the slider strip are fractions
 * of the panel height.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HistPanel extends JPanel implements ChangeListener
{ 
  /**
   * Static, so every instance shares it and the last panel constructed sets it.
   */
  private static int sliderheight;
  private JSlider binslider;
  private BufferedImage background;
  private URL MyURL;
  private ImageProducer MyImageProd;
  private MediaTracker tracker;
  private Image stemlogo;
  private int width,height,min,max;
  private double realmin,realmax,maxpercentage;//maxpercentage of population
  private String data, title, label;
  private Vector datavector;
  private double mean, standarddev, binsize;

  /**
   * Font sizes in points, derived from the height; for h 450 they are 10, 11, 15 and 22.
   */
  private int smallertype,smalltype,mediumtype,largetype;

  /**
   * Replaces the data and recomputes the mean and deviation; the new bins appear only on the next
   * paint.
   */
  public synchronized void changeStats(String newdata)
  {  
    data=newdata;
    datavector.removeAllElements();
    populateVector(datavector,newdata); 
  } 

  public void paintComponent(Graphics g)
  {
      Graphics2D drawingtable=(Graphics2D)g;
      super.paintComponent(g);
      setBackground(Color.white);
      drawingtable.drawImage(background,0,0,width,height,this);
      // Binning runs on every paint, so the slider value is read fresh and maxpercentage is
      // updated before paintHistogram sizes its y axis.
      paintHistogram(populateStats(datavector,binslider.getValue(),realmin,realmax),drawingtable);
      paintStats(drawingtable);
  }

  public synchronized void paintHistogram(SimpleIntDouble[] hist, Graphics2D g)
  {
    String text=null;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                      RenderingHints.VALUE_ANTIALIAS_ON);
    double hx=width,hy=height;
    // The x axis spans the middle three quarters of the width at five sixths of the height; the y
    // axis rises from its left end to one sixth of the height.
    Line2D.Double xaxis=new Line2D.Double(hx/8,hy-(hy/6),hx-hx/8,hy-(hy/6));
    Line2D.Double yaxis=new Line2D.Double(hx/8,hy-(hy/6),hx/8,hy/6);
    Font originalfont=g.getFont();
    Font fontcurrent=new Font(originalfont.getFontName(),originalfont.getStyle(),largetype);
    g.setFont(fontcurrent);
    g.setColor(new Color(150,0,255,200));    
    g.drawString(title,(width-SwingUtilities.computeStringWidth(g.getFontMetrics(),title))/2,largetype);
    fontcurrent=new Font(fontcurrent.getFontName(),fontcurrent.getStyle(),mediumtype);
    g.setFont(fontcurrent);
    g.drawString(label,(width-SwingUtilities.computeStringWidth(g.getFontMetrics(),label))/2,(int)(hy-(hy/6)+2*mediumtype));
    // Rotating about the text anchor, drawing, then rotating back by the same angle about the same
    // point restores the original transform.
    g.rotate(Math.PI/2,width/30,(height-SwingUtilities.computeStringWidth(g.getFontMetrics(),"PERCENT"))/2);
    g.drawString("Percent %",width/30,(height-SwingUtilities.computeStringWidth(g.getFontMetrics(),"PERCENT"))/2);
    g.rotate(-Math.PI/2,width/30,(height-SwingUtilities.computeStringWidth(g.getFontMetrics(),"PERCENT"))/2);
    //draw tick marks on x axis
    double intervals=xaxis.getBounds2D().getWidth()/binslider.getValue();
    
    g.setStroke(new BasicStroke(3));
    g.setColor(Color.black);
    
    // Each tick marks the right edge of a bin, with ticks spaced one bin width apart from the y
    // axis.
    for(int i=1;i<=binslider.getValue();i++)
    {
      g.draw(new Line2D.Double((i*intervals)+xaxis.getBounds2D().getX(),xaxis.getBounds2D().getY()-3,
                             (i*intervals)+xaxis.getBounds2D().getX(),xaxis.getBounds2D().getY()+3)); 
    }
	 
    // One tick per 5 percent, enough to pass the tallest bin, capped at 20 ticks (100 percent).
    // Example: a largest bin of 0.333 gives floor(6.66)+1 = 7 ticks, so the axis tops out at 35
    // percent.
    int yticks=(int)Math.floor((maxpercentage*100.0)/5)+1;

    if(yticks>20)
      yticks=20;

    double yintervals=yaxis.getBounds2D().getHeight()/yticks;
    fontcurrent=new Font(fontcurrent.getFontName(),fontcurrent.getStyle(),smalltype);
    g.setFont(fontcurrent);

    for(int i=1;i<=yticks;i++)
    {
      Line2D.Double vertline=new Line2D.Double(yaxis.getBounds2D().getX()-3,
                                   yaxis.getBounds2D().getMaxY()-(i*yintervals),
				                           yaxis.getBounds2D().getX()+3,
                                   yaxis.getBounds2D().getMaxY()-(i*yintervals)); 
                                                                                      
      g.setStroke(new BasicStroke(3));
      g.setColor(Color.black);
      g.draw(vertline);
      
      //draw lines across diagram to show grid
      Line2D.Double horizline=new Line2D.Double(xaxis.getBounds2D().getMinX(),
                                                vertline.getBounds2D().getY(),
                                                xaxis.getBounds2D().getMaxX(),
                                                vertline.getBounds2D().getY()); 
      g.setStroke(new BasicStroke(1));
      g.setColor(new Color(100,100,100,100));
      g.draw(horizline);                                            

      text=""+(i*5);
       
      g.setColor(Color.black);
      g.drawString(text,(int)(yaxis.getBounds2D().getX()-(3+SwingUtilities.computeStringWidth(g.getFontMetrics(),text))),(int)vertline.getBounds2D().getY());    
    }
      
    for(int i=0;i<hist.length;i++)
    {
      // Bar height is the bin's percent divided by the axis top value, times the axis height; in
      // the 7-tick example a 33.3 percent bin fills 33.3/35 of the axis.
      double rectheight=(hist[i].d*100.0)/(yticks*5)*yaxis.getBounds2D().getHeight();
      Rectangle2D.Double rect=new Rectangle2D.Double(yaxis.getBounds2D().getX()+(i*intervals),
                                 xaxis.getBounds2D().getY()-rectheight,intervals,rectheight);
      // The gradient fades from transparent at the base to solid purple at the top.
      g.setPaint(new GradientPaint((float)rect.getCenterX(),(float)rect.getMaxY(),new Color(0,0,0,0),(float)rect.getCenterX(),(float)rect.getMinY(),new Color(150,0,255,255),false));
      g.fill(rect);
      g.setColor(Color.yellow);
      g.draw(rect);

      // The label font shrinks to the bar width for narrow bars and never exceeds smalltype.
      int size=(int)rect.getWidth();

      if(size>smalltype)
        size=smalltype;
       
      fontcurrent=new Font(fontcurrent.getFontName(),fontcurrent.getStyle(),size);
      g.setFont(fontcurrent);
      g.setColor(new Color(150,0,255,255));
      NumberFormat num=NumberFormat.getNumberInstance();
      num.setMinimumFractionDigits(1);
      num.setMaximumFractionDigits(1);
      
      // Empty bins get no label; other bins show count--percent, written upward from the top of
      // the bar.
      if(hist[i].i!=0)
      {
        g.rotate(-Math.PI/2,(int)rect.getCenterX(),(int)rect.getMinY());
        text=num.format((float)(100.0*hist[i].d));    
        g.drawString(hist[i].i+"--"+text+'%',(int)rect.getCenterX(),(int)(rect.getMinY()+height/80));    
        g.rotate(Math.PI/2,(int)rect.getCenterX(),(int)rect.getMinY());
      }
    }
    
    g.setStroke(new BasicStroke(3));
    g.setColor(Color.black);
    g.draw(xaxis);

    g.draw(yaxis);    
    fontcurrent=new Font(fontcurrent.getFontName(),fontcurrent.getStyle(),smalltype);
    g.setFont(fontcurrent);
    // The ends of the x axis are labelled with the bin range, 0 and the data maximum.
    g.drawString(""+realmin,(int)(xaxis.getBounds2D().getMinX()),(int)(xaxis.getBounds2D().getY()+3+smalltype));    
    g.drawString(""+realmax,(int)(xaxis.getBounds2D().getMaxX()),(int)(xaxis.getBounds2D().getY()+3+smalltype));    
    g.setStroke(new BasicStroke(1));
  }
  
  public void paintStats(Graphics2D g)
  {
    Font originalfont=g.getFont();
    g.setFont(new Font(originalfont.getFontName(),originalfont.getStyle(),smallertype));
    g.setColor(Color.black);    
    NumberFormat num=NumberFormat.getNumberInstance();
    num.setMinimumFractionDigits(2);
    num.setMaximumFractionDigits(2);
    int xstart=width/40;
    g.drawString("DATA SIZE:  "+datavector.size(),xstart,smallertype);
    g.drawString("MEAN:  "+num.format((float)mean),xstart,2*smallertype);
    g.drawString("STANDARD DEV:  "+num.format((float)standarddev),xstart,3*smallertype);
    g.drawString("# of BINS:  "+binslider.getValue(),xstart,4*smallertype);
    g.drawString("BIN SIZE:  "+num.format((float)binsize),xstart,5*smallertype);
  }

  private final Vector populateVector(Vector dataV,String newdata)
  {
    double value,min=Double.POSITIVE_INFINITY,max=Double.NEGATIVE_INFINITY,sum=0;
    
    dataV.clear();
    // Each entry must parse as a double; a non-numeric entry makes parseDouble throw
    // NumberFormatException out of this method.
    String[]finddata=newdata.split(";");
    
    for(int i=0;i<finddata.length;i++)
    { 
      value=Double.parseDouble(finddata[i]);

      if(value<min)
        min=value;

      if(value>max)
        max=value;
        
      dataV.add(new Double(value));
      sum=sum+value;
    }

    // The range always starts at 0, not at the data minimum, so with a positive maximum any values
    // below zero fall into the first bin.
    realmin=0;
    realmax=max;
    
    mean=sum/dataV.size();
    double var=0;
    
    Double value1;
    int i;
    
    for(i=0;i<dataV.size();i++)
    {     
      value1=(Double)dataV.get(i);
      var=var+Math.pow(Math.abs(mean-value1.doubleValue()),2);
    }

    // i equals the element count here, so this is the sample standard deviation with n-1; a single
    // value gives 0/0, which is NaN.
    standarddev=Math.sqrt(var/(i-1));
    return dataV;
  }

  private final SimpleIntDouble[]populateStats(Vector dataV,int bins,double xmin,double xmax)
  { 
    // Example: data 2;4;10 with 5 bins gives a binsize of 2; 2 falls in bin 0, 4 in bin 1 and 10
    // in bin 4, each holding 1/3 of the data.
    binsize=(xmax-xmin)/bins;
    double maxpop=0;
    int i;
    double value;
    
    SimpleIntDouble[]hist=new SimpleIntDouble[bins];
    
    for(i=0;i<bins;i++)
    { 
      hist[i]=new SimpleIntDouble(0,0.0);
    }
    
    for(i=0;i<dataV.size();i++)
    {
      value=((Double)dataV.get(i)).doubleValue();
      
      // Bins are right-closed: a value goes into the first bin whose upper edge it does not
      // exceed, and the loop breaks there.
      for(int j=1;j<=bins;j++)
      {
        // Refreshing each scanned bin's fraction keeps maxpop at the largest fraction seen so far;
        // the update after the increment makes it end as the largest final bin fraction.
        hist[j-1].d=hist[j-1].i/(double)dataV.size();
 
        if(hist[j-1].d>maxpop)
          maxpop=hist[j-1].d;
        
        if(value<=xmin+j*binsize)
        {
          hist[j-1].i++;
          hist[j-1].d=hist[j-1].i/(double)dataV.size();
          
          if(hist[j-1].d>maxpop)
            maxpop=hist[j-1].d;
          
          break;
        }
      }
    }
    
    maxpercentage=maxpop;
    return hist;
  }

  public void stateChanged(ChangeEvent e)
  {
    if(e.getSource()==binslider)
    {
       // Repainting is enough, because paintComponent re-bins the data with the new slider value.
       repaint();
       validate();
    }
  }

  HistPanel(int w,int h,int minval,int maxval,String newdata,String newtitle,String newlabel)
  { 
    width=w;
    height=h;
    min=minval;
    max=maxval;
    data=newdata;
    title=newtitle;
    label=newlabel;

    smallertype=h/45;
    smalltype=h/40;
    mediumtype=h/30;
    largetype=h/20;
    sliderheight=h/15;
    
    // The range is 1 to 50 bins, and JSlider starts at the midpoint, 25.
    binslider=new JSlider(1,50);
    binslider.addChangeListener(this);
    binslider.setToolTipText("Slide to Change Number of Histogram Bins");

    add(binslider); 
    setLayout(null);
    binslider.setBounds(0,height-sliderheight,width,sliderheight);
    Toolkit tk=Toolkit.getDefaultToolkit();
    MyURL=this.getClass().getResource("logo.jpg");
    tracker=new MediaTracker(this);
     
    try
    {
      MyImageProd=(ImageProducer)MyURL.getContent();
    }
  
    catch(Exception e)
    {
      System.out.println(e.getMessage());
    }
    
    stemlogo=tk.createImage(MyImageProd);
    tracker.addImage(stemlogo,0);
   
    try
    {
      // Blocks until the logo has finished loading, so that it can be drawn into the background
      // below.
      tracker.waitForID(0);
    }
                  
    catch(InterruptedException e)
    {//do nothing
    }
 
    background=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
    Graphics2D g=background.createGraphics();
    // The logo fills the central half of the panel, then a white layer with alpha 235 fades it to
    // a faint watermark.
    g.drawImage(stemlogo,width/4,height/4,width/2,height/2,null);
    g.setColor(new Color(255,255,255,235));
    g.fill(new Rectangle(0,0,width,height));    
    g.dispose();
    datavector=new Vector(0);
    // Statistics are computed from the constructor data before the first paint.
    populateVector(datavector,data);
  }

  /**
   * i counts the values in a bin, and d is that count as a fraction of all the data.
   */
  class SimpleIntDouble
  {
    public int i;
    public double d;
    
    SimpleIntDouble(int x,double y)
    {i=x;d=y;}
  }
}
