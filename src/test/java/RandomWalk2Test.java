/*
 * Drives a real RandomWalk2 window through its buttons, slider and check box on the Swing event
 * thread, then checks the rays, counts, panels and which controls are shown or enabled. Private
 * components are read by field name through reflection. Before each test a fresh window is built
 * while System.out is captured, so the start test can demand that nothing was printed. After each
 * test its threads are stopped and both frames disposed. Runs step the rays off the event thread,
 * so tests that depend on them poll with waitFor instead of checking once.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job of the window, driven as RandomWalk2App builds it. */
class RandomWalk2Test {
  private RandomWalk2 rw;
  private String startOutput;

  /**
   * getDeclaredField looks only at the runtime class itself, not its superclasses. Reflective
   * failures are rethrown unchecked so the helper can be called inside lambdas.
   */
  static Object field(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * invokeAndWait blocks until the task has run on the event thread, so later reads see its
   * effects; calling it from the event thread itself throws.
   */
  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Polls every 20 ms until the condition holds or the deadline passes. The condition is checked
   * once more after the loop, so the assertion reports the final state.
   */
  static void waitFor(BooleanSupplier ok, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while (!ok.getAsBoolean() && System.currentTimeMillis() < end)
      Thread.sleep(20);
    assertTrue(ok.getAsBoolean(), "condition not reached in " + ms + " ms");
  }

  JButton button(String name) {
    return (JButton) field(rw, name);
  }

  void click(String name) throws Exception {
    JButton b = button(name);
    // A hold time of 0 fires the button's action with no visible press delay.
    edt(() -> b.doClick(0));
  }

  /**
   * Parses the semicolon-separated counts, for example "1;1;2;" gives {1, 1, 2}; an empty string
   * or a lone ";" means no data and gives an empty array.
   */
  int[] counts() {
    String s = rw.getSunPanel().makeDataString();
    return s.isEmpty() || s.equals(";") ? new int[0]
        : Arrays.stream(s.split(";")).mapToInt(Integer::parseInt).toArray();
  }

  /**
   * True only when there are exactly n slots and every one has a positive count.
   */
  boolean allCounted(int n) {
    int[] c = counts();
    return c.length == n && Arrays.stream(c).allMatch(v -> v > 0);
  }

  /**
   * Loads a batch of ten, starts the run, and allows 10 s for all ten slots to gain a count.
   */
  void playTen() throws Exception {
    click("tenbutton");
    click("playbutton");
    waitFor(() -> allCounted(10), 10000);
  }

  /**
   * Play and pause are checked this way, by whether the button currently sits in the GUI panel.
   */
  boolean shown(String name) {
    return button(name).getParent() == rw.getGUIPanel();
  }

  BufferedImage paint(java.awt.Component c) throws Exception {
    // The component must already have a positive width and height, or the image constructor
    // throws.
    BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    edt(() -> c.paint(img.getGraphics()));
    return img;
  }

  @BeforeEach
  void open() throws Exception {
    // The original stream is kept so the finally block can restore it even if building the window
    // fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      edt(() -> {
        rw = new RandomWalk2();
        rw.setVisible(true);
      });
    } finally {
      System.setOut(out);
    }
    startOutput = printed.toString();
  }

  @AfterEach
  void close() throws Exception {
    edt(() -> {
      // The run is stopped before the frames are disposed, so no stepping thread outlives the
      // test.
      rw.killThreads();
      rw.aboutframe.dispose();
      rw.dispose();
    });
  }

  @Test
  void startBuildsTheWindowWithItsResources() throws Exception {
    assertEquals("5% of Star Radius", ((JTextField) field(rw, "perradiusfield")).getText());
    for (String b : new String[] {"onebutton", "tenbutton", "thousandbutton", "playbutton",
        "clearbutton", "simbutton", "histbutton", "aboutbutton"})
      assertTrue(shown(b), b);
    assertEquals("", startOutput, "a resource is missing");
    assertFalse(rw.aboutframe.string.isEmpty());
  }

  @Test
  void sliderSetsTheMeanFreePathOfNewRays() throws Exception {
    JSlider slider = (JSlider) field(rw, "perradiusslide");
    edt(() -> slider.setValue(8));
    assertEquals("8% of Star Radius", ((JTextField) field(rw, "perradiusfield")).getText());
    click("onebutton");
    // At 8% the new ray's speed is 0.08 * 128 = 10.24.
    assertEquals(0.08 * 128, ((AdvPoint) rw.getSunPanel().getRayPosition().get(0)).getSpeed(), 1e-9);
  }

  @Test
  void batchButtonsPlaceRaysAtTheCentre() throws Exception {
    // The second ten after the thousand shows that each batch replaces the old rays rather than
    // adding to them.
    String[] names = {"onebutton", "tenbutton", "thousandbutton", "tenbutton"};
    int[] sizes = {1, 10, 1000, 10};
    for (int k = 0; k < names.length; k++) {
      click(names[k]);
      Vector rays = rw.getSunPanel().getRayPosition();
      assertEquals(sizes[k], rw.getSunPanel().getRays());
      assertEquals(sizes[k], rays.size());
      for (Object o : rays) {
        assertEquals(192, ((AdvPoint) o).getX());
        assertEquals(192, ((AdvPoint) o).getY());
      }
    }
  }

  @Test
  void playStepsTheRaysAndCountsEachOne() throws Exception {
    playTen();
    assertTrue(rw.getSunPanel().running());
    assertTrue(shown("pausebutton"));
    assertFalse(button("onebutton").isEnabled());
    assertFalse(button("playbutton").isEnabled());
    AdvPoint p = (AdvPoint) rw.getSunPanel().getRayPosition().get(0);
    // At least one coordinate must have left the centre (192, 192).
    assertTrue(p.getX() != 192 || p.getY() != 192);

    click("clearbutton");
    // Pressing play with no rays must hand back play and the batch buttons within 5 s.
    click("playbutton");
    waitFor(() -> shown("playbutton") && button("playbutton").isEnabled()
        && button("onebutton").isEnabled(), 5000);
  }

  @Test
  void pauseHoldsTheRaysAndPlayContinuesInTheSameSlots() throws Exception {
    playTen();
    click("pausebutton");
    assertTrue(shown("playbutton") && button("playbutton").isEnabled());
    // The pause lets a pass already under way finish before the snapshot; the later 500 ms sleep
    // then shows that nothing moves or counts.
    Thread.sleep(100);
    String counts = rw.getSunPanel().makeDataString();
    double x = ((AdvPoint) rw.getSunPanel().getRayPosition().get(0)).getX();
    Thread.sleep(500);
    assertEquals(counts, rw.getSunPanel().makeDataString());
    assertEquals(x, ((AdvPoint) rw.getSunPanel().getRayPosition().get(0)).getX());

    click("playbutton");
    // After resuming, the counts change but there are still ten slots, so the paused rays carry on
    // in their own slots.
    waitFor(() -> !counts.equals(rw.getSunPanel().makeDataString()), 5000);
    assertEquals(10, counts().length);
  }

  @Test
  void runEndsWhenEveryRayHasLeftAndPlayStartsAFreshBatch() throws Exception {
    JSlider slider = (JSlider) field(rw, "perradiusslide");
    // The largest step used here makes the single ray leave sooner; up to 120 s is still allowed.
    edt(() -> slider.setValue(10));
    click("onebutton");
    click("playbutton");
    JButton one = button("onebutton");
    waitFor(() -> rw.getSunPanel().allDead(), 120000);
    waitFor(one::isEnabled, 5000);
    assertTrue(shown("playbutton") && button("playbutton").isEnabled());

    click("playbutton");
    // A press after the run has ended starts a fresh single ray, whose counts go into a second
    // slot after the old one.
    assertEquals(1, rw.getSunPanel().getRays());
    waitFor(() -> counts().length == 2, 5000);
  }

  @Test
  void trailsShowTheHistoryOfTheRays() throws Exception {
    playTen();
    Thread.sleep(500);
    click("pausebutton");
    Thread.sleep(100);
    JCheckBox trails = (JCheckBox) field(rw, "trailcheck");
    edt(() -> trails.setSelected(false));
    // The same paused frame is painted without and then with trails, so any difference comes from
    // the trails alone.
    long plain = lit(paint(rw.getSunPanel()));
    edt(() -> trails.setSelected(true));
    assertTrue(lit(paint(rw.getSunPanel())) > plain + 10);
  }

  /**
   * Counts pixels that are not black; the alpha byte is masked off.
   */
  static long lit(BufferedImage img) {
    long n = 0;
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        if ((img.getRGB(x, y) & 0xffffff) != 0)
          n++;
    return n;
  }

  @Test
  void clearStopsTheRunAndEmptiesRaysAndCounts() throws Exception {
    playTen();
    click("clearbutton");
    // Clear drops the run thread reference to null as well as stopping it.
    assertNull(field(rw, "calcthread"));
    assertEquals(0, rw.getSunPanel().getRays());
    assertEquals("", rw.getSunPanel().makeDataString());
    assertFalse(rw.getSunPanel().running());
    assertTrue(button("onebutton").isEnabled());

    // Clear from the histogram view must bring the sun panel back.
    click("histbutton");
    click("clearbutton");
    assertTrue(rw.getSunPanel().isVisible());
    assertFalse(rw.histViewable());
  }

  @Test
  void histogramStopsTheRunAndShowsTheCounts() throws Exception {
    // The histogram can be opened even with no data.
    click("histbutton");
    assertTrue(rw.histViewable());

    click("simbutton");
    playTen();
    click("histbutton");
    assertNull(field(rw, "calcthread"));
    assertTrue(rw.histViewable());
    assertFalse(rw.getSunPanel().isVisible());
    assertFalse(button("onebutton").isEnabled());
    assertFalse(button("playbutton").isEnabled());
    // A pass already under way may still count once after the stop; the second press reads
    // the settled counts.
    Thread.sleep(100);
    click("histbutton");
    HistPanel hist = (HistPanel) field(rw, "histpanel");
    int[] c = counts();
    assertEquals(10, ((Vector) field(hist, "datavector")).size());
    // The panel's mean must equal the plain average of the slot counts.
    assertEquals(Arrays.stream(c).average().getAsDouble(), (double) field(hist, "mean"), 1e-9);
  }

  @Test
  void binsSliderChangesTheBinSize() throws Exception {
    playTen();
    click("histbutton");
    HistPanel hist = (HistPanel) field(rw, "histpanel");
    JSlider bins = (JSlider) field(hist, "binslider");
    // realmax is read once; each bin setting must give binsize = realmax / n, for example 200 / 40
    // = 5.
    double max = (double) field(hist, "realmax");
    for (int n : new int[] {10, 40}) {
      edt(() -> bins.setValue(n));
      waitFor(() -> (double) field(hist, "binsize") == max / n, 5000);
    }
  }

  @Test
  void simulationShowsTheSunAndGivesBackTheControls() throws Exception {
    playTen();
    click("histbutton");
    click("simbutton");
    assertFalse(rw.histViewable());
    assertTrue(rw.getSunPanel().isVisible());
    assertTrue(button("playbutton").isEnabled());
    // With rays still loaded the batch buttons stay disabled; they come back only once clear has
    // emptied the rays.
    assertFalse(button("onebutton").isEnabled());

    click("clearbutton");
    click("histbutton");
    click("simbutton");
    assertTrue(button("onebutton").isEnabled());
  }

  @Test
  void aboutOpensTheTextAndCloseHidesIt() throws Exception {
    click("aboutbutton");
    assertTrue(rw.aboutframe.isVisible());
    JEditorPane text = (JEditorPane) field(rw.aboutframe, "textarea");
    String shown = text.getDocument().getText(0, text.getDocument().getLength());
    // The literal \par must not appear, so the about text is rendered rather than shown raw.
    assertTrue(shown.contains("Controls") && !shown.contains("\\par"));
    JButton close = (JButton) field(rw.aboutframe, "close");
    edt(() -> close.doClick(0));
    assertFalse(rw.aboutframe.isVisible());
  }
}
