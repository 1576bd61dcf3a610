/*
 * Builds a fixed-size window that runs a ray random-walk simulation drawn by SunPanel and
 * summarised by HistPanel. buildGUI loads four images and then places the controls on a GUIPanel
 * at absolute coordinates. actionPerformed handles every button click. Play swaps in the pause
 * button, gives SunPanel its count storage and starts a CalcThread. Pause, Clear and Histogram all
 * go through killThreads. While a run is active, disableGUI locks the batch and setting controls;
 * they return through enableGUI only once every ray of the batch is dead or the panel is cleared.
 * SunPanel reads the slider, mode and trail settings back through the getters.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RandomWalk2 extends JFrame implements ChangeListener, ActionListener {

  private Image starfieldimage;
  private Image eclipseimage;
  private Image pauseimage;
  private Image playimage;
  /**
   * Reused for each of the four images loaded in buildGUI, so afterwards these hold only the last
   * image's values.
   */
  private URL MyURL;
  private ImageProducer MyImageProd;
  private MediaTracker tracker;

  private GUIPanel guipanel;
  /**
   * These two AWT checkboxes share one CheckboxGroup, so only one mode is selected at a time.
   * randomcheck starts selected, and its state decides whether SunPanel picks bounciness at
   * random.
   */
  private Checkbox standard;
  private Checkbox randomcheck;
  private JSlider perradiusslide;
  private JTextField perradiusfield;
  private SunPanel sunpanel;
  private JCheckBox trailcheck;

  private HistPanel histpanel;
  private JButton onebutton;
  private JButton tenbutton;
  private JButton thousandbutton;

  /**
   * Both buttons get the same bounds, and only one of them is in guipanel at a time; the play,
   * pause and histogram handlers and resetGUI swap them.
   */
  private JButton playbutton;
  private JButton pausebutton;
  private JButton clearbutton;
  private JButton simbutton;
  private JButton histbutton;
  private JButton aboutbutton;

  // Runs the simulation steps while playing
  private CalcThread calcthread;

  AboutFrame aboutframe;

  /**
   * Every handler and getter uses the components created here, so this must run first; the
   * constructor calls it.
   */
  public void buildGUI() {
    setBounds(250,0,540,515);
    setResizable(false);
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    // Each image is fetched as a class-relative resource and built from its producer. MediaTracker
    // then waits until the image is fully loaded before it becomes a background or an icon. An
    // interrupted wait is ignored and loading goes on.
    MyURL = getClass().getResource("eclipse.jpg");
    tracker = new MediaTracker(this);
    try { MyImageProd = (ImageProducer) MyURL.getContent(); }
    catch (Exception e) { System.out.println(e.getMessage()); }
    eclipseimage = toolkit.createImage(MyImageProd);
    tracker.addImage(eclipseimage,0);
    try { tracker.waitForID(0); } catch( InterruptedException ignored ) { }

    MyURL = getClass().getResource("starfield.jpeg");
    tracker = new MediaTracker(this);
    try { MyImageProd = (ImageProducer) MyURL.getContent(); }
    catch (Exception e) { System.out.println(e.getMessage()); }
    starfieldimage = toolkit.createImage(MyImageProd);
    tracker.addImage(starfieldimage,0);
    try { tracker.waitForID(0); } catch( InterruptedException ignored ) { }

    MyURL = getClass().getResource("pause.gif");
    tracker = new MediaTracker(this);
    try { MyImageProd = (ImageProducer) MyURL.getContent(); }
    catch (Exception e) { System.out.println(e.getMessage()); }
    pauseimage = toolkit.createImage(MyImageProd);
    tracker.addImage(pauseimage,0);
    try { tracker.waitForID(0); } catch( InterruptedException ignored ) { }

    MyURL = getClass().getResource("play.gif");
    tracker = new MediaTracker(this);
    try { MyImageProd = (ImageProducer) MyURL.getContent(); }
    catch (Exception e) { System.out.println(e.getMessage()+"play"); }
    playimage = toolkit.createImage(MyImageProd);
    tracker.addImage(playimage,0);
    try { tracker.waitForID(0); } catch( InterruptedException ignored ) { }

    //---------------------------------------------------------------- PANEL, BUTTON, ETC STUFF

    guipanel = new GUIPanel(540,465,starfieldimage);
    guipanel.setBounds(0,0,540,465);

    // Draw CheckBoxes
    CheckboxGroup g = new CheckboxGroup();
    standard = new Checkbox("Stand M F P",g,false);
    standard.setBounds(5,5,85,20);
    standard.setBackground(Color.black);
    standard.setForeground(Color.white);
    standard.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    randomcheck = new Checkbox("Rand M F P",g,true);
    randomcheck.setBounds(5,25,85,20);
    randomcheck.setBackground(Color.black);
    randomcheck.setForeground(Color.white);
    randomcheck.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    // Draw slider
    perradiusslide = new JSlider(0,1,10,5);
    // The slider runs horizontally (orientation 0) from 1 to 10 and starts at 5. SunPanel turns
    // the value into a step length of that percent of 128 pixels, so 5 gives 6.4.
    perradiusslide.setOpaque(false);
    perradiusslide.setBounds(90,5,240,15);
    perradiusslide.addChangeListener(this);
    perradiusslide.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    // Draw textbox for slider
    perradiusfield = new JTextField(7);
    perradiusfield.setEditable(false);
    perradiusfield.setEnabled(true);
    perradiusfield.setHorizontalAlignment(SwingConstants.CENTER);
    perradiusfield.setBackground(Color.black);
    perradiusfield.setForeground(Color.white);
    // The read-only field mirrors the slider: it is set here for the starting value and afterwards
    // by stateChanged, so it first shows "5% of Star Radius".
    String percent = new Integer(perradiusslide.getValue()).toString();
    perradiusfield.setText(percent+"% of Star Radius");
    perradiusfield.setBounds(340,5,190,18);

    // Draw buttons
    onebutton = new JButton("1X");
    onebutton.addActionListener(this);
    onebutton.setBounds(10,200,125,40);
    onebutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    tenbutton = new JButton("10X");
    tenbutton.addActionListener(this);
    tenbutton.setBounds(10,250,125,40);
    tenbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    thousandbutton = new JButton("1000X");
    thousandbutton.addActionListener(this);
    thousandbutton.setBounds(10,300,125,40);
    thousandbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    trailcheck = new JCheckBox("trails",false);
    trailcheck.setBounds(35,150,85,20);
    trailcheck.setBackground(Color.lightGray);
    trailcheck.setForeground(Color.black);
    // Borrows the button border so the checkbox matches the buttons around it.
    trailcheck.setBorder(onebutton.getBorder());
    trailcheck.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    ImageIcon p = new ImageIcon(playimage);

    playbutton = new JButton(p);
    playbutton.addActionListener(this);
    playbutton.setBounds(10,350,125,40);
    playbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    ImageIcon ps = new ImageIcon(pauseimage);

    pausebutton = new JButton (ps);
    pausebutton.addActionListener(this);
    pausebutton.setBounds(10,350,125,40);
    pausebutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    clearbutton = new JButton("Clear");
    clearbutton.addActionListener(this);
    clearbutton.setBounds(10,400,125,40);
    clearbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    simbutton = new JButton("Simulation");
    simbutton.addActionListener(this);
    simbutton.setBounds(175,45,100,20);
    simbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    histbutton = new JButton("Histogram");
    histbutton.addActionListener(this);
    histbutton.setBounds(300,45,100,20);
    histbutton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    histpanel = new HistPanel(385,385,0,100,";","Histogram","Number of Deflections");
    // The histogram starts hidden and shares its bounds with sunpanel; the handlers show only one
    // of the two at a time.
    histpanel.setBounds(145,70,385,385);
    histpanel.setVisible(false);

    // Draw sun
    sunpanel = new SunPanel(385,385,eclipseimage,this);
    // Passing this frame lets the panel read the slider, mode and trail settings.
    sunpanel.setBounds(145,70,385,385);

    aboutbutton = new JButton("About");
    aboutbutton.addActionListener(this);
    aboutbutton.setBounds(5,5,80,20);

    aboutframe = new AboutFrame("AboutRandomwalk.doc");


    //------------------------------------------------------------------------------------- LAYOUT STUFF

    // This adds everything to the GUI panel
    guipanel.add(perradiusslide);
    // pausebutton is left out here; it replaces playbutton only when a run starts.
    guipanel.add(perradiusfield);
    guipanel.add(onebutton);
    guipanel.add(tenbutton);
    guipanel.add(thousandbutton);
    guipanel.add(playbutton);
    guipanel.add(clearbutton);
    guipanel.add(simbutton);
    guipanel.add(histbutton);
    guipanel.add(sunpanel);
    guipanel.add(histpanel);
    guipanel.add(trailcheck);
    guipanel.add(aboutbutton);
    guipanel.validate();

    // A null layout makes the setBounds coordinates apply exactly as given.
    this.getContentPane().setLayout(null);
    this.getContentPane().add(guipanel);
    this.getContentPane().validate();
  }

  /**
   * Removes pausebutton and re-adds the controls. Adding a component guipanel already holds just
   * moves it, so the real effect is bringing back playbutton. remove ignores a component the panel
   * doesn't hold, so this also works when pause isn't showing.
   */
  public void resetGUI() {
    guipanel.remove(pausebutton);
    guipanel.add(perradiusslide);
    guipanel.add(perradiusfield);
    guipanel.add(onebutton);
    guipanel.add(tenbutton);
    guipanel.add(thousandbutton);
    guipanel.add(playbutton);
    guipanel.add(clearbutton);
    guipanel.add(simbutton);
    guipanel.add(histbutton);
    guipanel.add(histpanel);
    guipanel.add(sunpanel);
    guipanel.add(trailcheck);
    guipanel.validate();
  }

  /**
   * Chooses the action by event source. The 1X, 10X and 1000X buttons replace the rays with a new
   * batch of 1, 10 or 1000 at the centre without starting a run.
   */
  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == onebutton) {
      sunpanel.initRays(1);
      sunpanel.repaint();
    }

    else if (e.getSource() == tenbutton) {
      sunpanel.initRays(10);
      sunpanel.repaint();
    }

    else if (e.getSource() == thousandbutton) {
      sunpanel.initRays(1000);
      sunpanel.repaint();
    }

    // Handle play button
    else if (e.getSource() == playbutton) {
      guipanel.remove(playbutton);
      guipanel.add(pausebutton);
      guipanel.validate();

      // Start a fresh batch of rays once every ray has left
      if(sunpanel.allDead())
      {
        // Reuses the last batch size. setData appends that many count slots, one per new ray, and
        // marks the panel running, so the check below is then skipped.
        sunpanel.initRays(sunpanel.getRays());
        sunpanel.setData(sunpanel.getRays());
      }

      // This case is the first play after a 1X, 10X or 1000X click, when the rays have no count
      // slots yet. Resuming after a pause finds running still true and adds nothing, so counting
      // continues in the same slots.
      if (!sunpanel.running())
        sunpanel.setData(sunpanel.getRays());

      startThreads();
    }

    else if (e.getSource() == pausebutton) {
      guipanel.remove(pausebutton);
      guipanel.add(playbutton);
      // startThreads disabled playbutton; it is re-enabled so a paused run can resume. The other
      // controls stay locked unless killThreads finds every ray dead.
      playbutton.setEnabled(true);
      guipanel.validate();
      killThreads();
    }

    else if (e.getSource() == clearbutton) {
      // killThreads runs before SunPanel's clear resets the rays, counts and trails; then every
      // control is unlocked and the simulation view is shown.
      killThreads();
      sunpanel.clear();
      enableGUI();
      histpanel.setVisible(false);
      sunpanel.setVisible(true);
    }

    else if (e.getSource() == simbutton) {
      histpanel.setVisible(false);
      sunpanel.setVisible(true);
      // With all rays dead, the batch controls come back. In the middle of a run only play is
      // enabled, so the paused run can resume from this view.
      if (sunpanel.allDead()){
        enableGUI();
      }
      else
        playbutton.setEnabled(true);
    }

    else if (e.getSource() == histbutton) {
      // Opening the histogram stops a run the same way pause does. It then locks the controls so
      // the batch can't change while the counts are shown.
      guipanel.remove(pausebutton);
      guipanel.add(playbutton);
      guipanel.validate();
      guipanel.repaint();
      killThreads();
      disableGUI();
      setHistInfo();
      sunpanel.setVisible(false);
      histpanel.setVisible(true);
    }

    else if (e.getSource() == aboutbutton) {
      aboutframe.setVisible(true);
    }
  }

  /**
   * Sends ";" when there are no rays, otherwise one count per slot separated by semicolons, such
   * as "3;7;12;". makeDataString itself returns ";" while any slot is still empty.
   */
  public void setHistInfo() {
    String histstuff = ";";
    if (sunpanel.getRays() != 0)
      histstuff = sunpanel.makeDataString();

    histpanel.changeStats(histstuff);

    guipanel.validate();
    guipanel.repaint();

     histpanel.validate();
          histpanel.repaint();
   }

  /**
   * A new CalcThread is created on every start; killThreads drops the old reference.
   */
  public void startThreads() {
    calcthread = new CalcThread(this);
    calcthread.start();
    disableGUI();
  }

  public void killThreads() {
    // The NullPointerException covers the case where no thread exists, before the first play or
    // after an earlier kill left calcthread null.
    try { // if the thread exists, stop it
      calcthread.finish();
      calcthread = null;
    } catch(NullPointerException ignored){}

    // In the middle of a run the controls stay disabled. allDead also resets SunPanel's running
    // flag once every ray is gone.
    resetGUI();
    if (sunpanel.allDead())
      enableGUI();
  }

  /**
   * Clear, Simulation, Histogram, About and pause are not touched here, so a run can still be
   * stopped or inspected.
   */
  public void disableGUI() {
    perradiusslide.setEnabled(false);
    perradiusfield.setEnabled(false);
    onebutton.setEnabled(false);
    tenbutton.setEnabled(false);
    thousandbutton.setEnabled(false);
    playbutton.setEnabled(false);
    standard.setEnabled(false);
    randomcheck.setEnabled(false);
    trailcheck.setEnabled(false);
  }

  public void enableGUI(){
    perradiusslide.setEnabled(true);
    perradiusfield.setEnabled(true);
    onebutton.setEnabled(true);
    tenbutton.setEnabled(true);
    thousandbutton.setEnabled(true);
    playbutton.setEnabled(true);
    standard.setEnabled(true);
    randomcheck.setEnabled(true);
    trailcheck.setEnabled(true);
  }

  // Listen for change in slider and change text box
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == perradiusslide) {
      String percent = new Integer(perradiusslide.getValue()).toString();
      perradiusfield.setText(percent+"% of Star Radius");
    }
  }

  /**
   * Returns 1 to 10, which initRays reads as a percent of a 128-pixel radius.
   */
  public int getPerRadiusNumber(){
    return perradiusslide.getValue();
  }

  public SunPanel getSunPanel() {
    return sunpanel;
  }

  public GUIPanel getGUIPanel(){
    return guipanel;
  }

  /**
   * True when random mode is selected; SunPanel then draws each deflection's bounciness at random
   * instead of using 0.
   */
  public boolean getRandomCheck() {
    return randomcheck.getState();
  }

  public boolean histViewable() {
    return histpanel.isVisible();
  }

  /**
   * Read when rays are created and on every paint to decide whether the trail image is drawn.
   */
  public boolean getTrailCheck() {
    return trailcheck.isSelected();
  }

  /**
   * The whole window is built here; the caller makes it visible.
   */
  RandomWalk2() {
    buildGUI();
  }
}
