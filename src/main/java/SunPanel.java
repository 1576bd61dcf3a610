/*
 * Simulates and draws rays that random-walk out of a 255-pixel circle centred in the panel.
 * initRays places a batch at the centre, and setData appends one count slot per ray. moveRays and
 * deflectRays advance the batch, adding one to a ray's slot for each step it takes inside the
 * circle. A ray that leaves the circle is flagged outside and keeps moving until it leaves the
 * panel, where it dies. drawRays paints the rays and stamps them into an off-screen trail image,
 * and makeDataString turns the counts into histogram text.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.commons.math3.random.MersenneTwister;

public class SunPanel extends JPanel {

  private int width;
  private int height;
  private RandomWalk2 randwalk;

  private MersenneTwister random;
  private Ellipse2D.Double thesun;
  private Rectangle2D.Double sunpanelbox;
  private BufferedImage sunimage;
  private BufferedImage buffimage;

  /**
   * Size of the current batch. Loops over raypositions use it, and the batch's counts sit in the
   * last rays slots of data.
   */
  private int rays;

  private Vector raypositions;
  private Vector ghostraypositions;

  private boolean showghost;
  private boolean running;

  /**
   * Sum of every batch size since the last clear.
   */
  private int totalrays;

  /**
   * One Integer step count per ray across all batches since the last clear. The current batch owns
   * the last slots, and new slots hold null until first counted.
   */
  private Vector data;

  //================================================================ PUBLIC METHODS

  // ================================ DRAW METHODS
  public void paintComponent(Graphics g){
    Graphics2D g2 = (Graphics2D)g;
    super.paintComponent(g);

    g2.setColor(Color.black);
    g2.fillRect(0,0,width,height);
    g2.setColor(Color.white);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.draw(thesun);

    drawRays(g2);

    g2.setColor(Color.white);
    // Using width-1 and height-1 keeps the one-pixel border inside the panel, because drawRect
    // covers width+1 pixels.
    g2.drawRect(0,0,width-1,height-1);
  }

  /**
   * Synchronized with the step methods so painting never sees a ray list while an element is
   * removed and not yet put back.
   */
  public synchronized void drawRays(Graphics2D g2){

    try {

      for(int i=0; i<rays; i++) {
        AdvPoint temp = (AdvPoint)raypositions.get(i);
        temp.draw(g2);
        Graphics2D g2b = buffimage.createGraphics();
        Color rayc = temp.getColor();
        // Alpha 55 makes each stamp faint, so trails build up where rays pass often. The stamp is
        // half the ray's diameter, centred on it: a diameter of 4 gives a 2-pixel dot offset by 1.
        g2b.setColor(new Color(rayc.getRed(),rayc.getGreen(),rayc.getBlue(),55));
        double diameter = temp.getDiameter()/2;
        g2b.fillOval((int)(temp.getX()-(diameter/2)), (int)(temp.getY()-(diameter/2)),
           (int)diameter, (int)diameter);
        g2b.dispose();
      }

      // The trail image collects stamps whether or not trails are on; the checkbox only decides
      // whether it is drawn over the rays.
      if (randwalk.getTrailCheck())
        g2.drawImage(buffimage,0,0,width,height,this);
    }
    catch(NullPointerException ignored) {
      System.out.println("npe exc drawrays()");
    }
  }

  // ================================ MOVE METHODS
  public synchronized Vector moveRays(Vector data) {
    for(int i=0; i<rays; i++) {
      AdvPoint temp = (AdvPoint)data.remove(i);
      if (temp.getAlive()){

        // When ray is inside the sun
        if (!temp.getOutside()) {
          temp.move();
          // Update the Data
          Integer t = null;
          try {
            // Ray i uses slot data.size()-(rays-i): with 20 slots and 10 rays, ray 0 uses slot 10
            // and ray 9 uses slot 19. A still-null slot reads as 0 through the catch.
            t = new Integer(((Integer)this.data.get(this.data.size()-(rays-i))).intValue());
          }
          catch (Exception ex) {
            t = new Integer(0);
          }
          this.data.set(this.data.size()-(rays-i), new Integer(t.intValue()+1));

          // Check if ray if outside sphere
          if(!(thesun.contains(temp.getX(),temp.getY()))) {
            temp.setOutside(true);
          }
        }
        // When ray shoots outside the sun
        else {
          temp.move();
          // Check if ray is outside of window
          if(!(sunpanelbox.contains(temp.getX(),temp.getY()))) {
            temp.setAlive(false);
          }
        }
      }
      data.add(i,temp);
    }
    return data;
  }

  /**
   * Follows the same walk as moveRays, but a ray inside the circle deflects instead of calling
   * move, and each deflection adds one to its count.
   */
  public synchronized Vector deflectRays(Vector data) {
    for(int i=0; i<rays; i++) {
      AdvPoint temp = (AdvPoint)data.remove(i);
      if (temp.getAlive()){


        // When ray is inside the sun
        if (!temp.getOutside()) {
          // set direction
          double bounciness = 0.0;
          // Standard mode passes a bounciness of 0; random mode draws it from [0,1).
          if (randwalk.getRandomCheck())
            bounciness = random.nextDouble();

          temp.deflect(random.nextDouble(),bounciness);

          // Get data
          Integer t=null;
          try{
            t = new Integer(((Integer)this.data.get(this.data.size()-(rays-i))).intValue());
          } catch(NullPointerException npe) { t = new Integer(0); }
          // Set data
          this.data.set(this.data.size()-(rays-i), new Integer(t.intValue()+1));


          // Check if ray if outside sphere
          if(!(thesun.contains(temp.getX(),temp.getY()))) {
            temp.setOutside(true);
          }
        }
        // When ray shoots outside the sun
        else {
          temp.move();
          // Check if ray is outside of window
          if(!(sunpanelbox.contains(temp.getX(),temp.getY()))) {
            temp.setAlive(false);
          }
        }
      }
      data.add(i,temp);
    }
    return data;
  }

  // ================================ SET METHODS
  public void initRays(int initrays){
    raypositions.clear();
    ghostraypositions.clear();

    totalrays += initrays;
    rays = initrays;

    showghost = randwalk.getTrailCheck();

    for (int i=0; i<rays; i++) {

      double x = width/2;
      double y = height/2;
      double diameter = 4;
      double r = (randwalk.getPerRadiusNumber()/100.0)*128;
      double red = random.nextDouble();
      double green = random.nextDouble();
      double blue = random.nextDouble();

      // Each channel falls between 105 and 254, so every ray is a light colour against the black
      // background.
      Color c = new Color((int)(red*150)+105,(int)(green*150)+105,(int)(blue*150)+105);
      AdvPoint ray = new AdvPoint(x,y,r,diameter,c);

      raypositions.add(ray);
    }
  }

  public void setRayPosition(Vector v) {
    raypositions = v;
  }

  public void setGhostRayPosition(Vector v) {
    ghostraypositions = v;
  }

  // ================================ GET METHODS
  public Vector getRayPosition() {
    return raypositions;
  }

  public Vector getGhostRayPosition() {
    return ghostraypositions;
  }

  public int getRays() {
    return rays;
  }

  /**
   * Vector.setSize pads data with null slots, so existing counts keep their positions. This also
   * marks a run as started.
   */
  public synchronized void setData(int arraysize){
    data.setSize(data.size()+arraysize);
    running = true;
  }

  public boolean running() {
    return running;
  }

  public void clear() {

    rays = 0;
    raypositions.clear();
    ghostraypositions.clear();
    // A new blank trail image wipes all trails; emptying data restarts the histogram.
    buffimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);


    totalrays = 0;
    running = false;

    data.clear();

    repaint();
  }

  /**
   * Checks only the first rays entries, so with no rays it returns true at once. Returning true
   * also resets running, which the play handler reads.
   */
  public boolean allDead(){
    for (int i=0; i<rays; i++) {
      AdvPoint temp = (AdvPoint)raypositions.get(i);
      if (temp.getAlive())
        return false;
    }
    running = false;
    return true;
  }

  /**
   * Writes "n;" for each slot, so counts 3 and 7 give "3;7;". Any null slot turns the whole result
   * into ";".
   */
  public synchronized String makeDataString(){

    String datastring = "";

    for (int j=0; j < data.size(); j++) {
      int number=0;
      try{
        number = ((Integer)data.get(j)).intValue();
      }
      catch(NullPointerException npe){

        return ";";
      }
      datastring += String.valueOf(number);
      datastring += ';';
    }
    return datastring;
  }

  //================================================================ PRIVATE METHODS
  private final void initState() {
    // initialize panel booleans here
    showghost = false;
    running = false;
  }

  //================================================================ CONSTRUCTOR(s)
  SunPanel(int width, int height, Image bg, RandomWalk2 randwalk)
  {
    initState();
    this.width = width;
    this.height = height;
    this.randwalk = randwalk;
    rays = 0;
    totalrays = 0;
    setBackground(Color.black);
    raypositions = new Vector();
    ghostraypositions = new Vector();
    data = new Vector(0);
    // Main Eclipse Ellipse
    thesun = new Ellipse2D.Double((double)width/2-127.5,(double)height/2-127.5, 255, 255);
    // The circle above is 255 pixels across, centred at width/2 and height/2; in a 385-pixel panel
    // its box starts at 65. sunpanelbox covers the whole panel, and a ray that leaves it dies.
    sunpanelbox = new Rectangle2D.Double(0,0, width, height);
    // Seeded with the current time, so each launch gives a different walk.
    random = new MersenneTwister( System.currentTimeMillis() );

    // A TYPE_INT_ARGB image starts fully transparent, so only the stamps show when it is drawn
    // over the rays.
    buffimage = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);

    setLayout(null);
  }
}
