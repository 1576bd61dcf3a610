/*
 * Checks the rules under the window directly, with no button presses: how AdvPoint steps, how
 * SunPanel fills and reports its count slots, and how HistPanel sets its range and sorts values
 * into bins, the last through its private populateStats.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The rules that the window's jobs rest on: stepping, data slots and binning. */
class RulesTest {

  @Test
  void deflectStepsHalfTheDistanceAndMoveRepeatsIt() {
    AdvPoint p = new AdvPoint(0, 0, 10, 4, Color.white);
    // With speed 10, this deflect steps half of it along x, to 5; move repeats the full step, to
    // 10.
    p.deflect(0, 0);
    assertEquals(5, p.getX(), 1e-9);
    assertEquals(0, p.getY(), 1e-9);
    p.move();
    assertEquals(10, p.getX(), 1e-9);
    // This deflect and move together leave the point where it was.
    p.deflect(0.25, 1);
    p.move();
    assertEquals(10, p.getX(), 1e-9);
    assertEquals(0, p.getY(), 1e-9);
  }

  @Test
  void countsGoIntoTheLastSlotsAndAnEmptySlotGivesNoData() throws Exception {
    RandomWalk2[] rw = new RandomWalk2[1];
    SwingUtilities.invokeAndWait(() -> rw[0] = new RandomWalk2());
    SunPanel sun = rw[0].getSunPanel();
    sun.initRays(2);
    sun.setData(2);
    // Two fresh slots with no counts yet report only ";".
    assertEquals(";", sun.makeDataString());
    sun.setRayPosition(sun.deflectRays(new Vector(sun.getRayPosition())));
    assertEquals("1;1;", sun.makeDataString());
    sun.initRays(1);
    sun.setData(1);
    // A new empty last slot again gives ";". Once it is counted, the earlier slots reappear and
    // the new ray's deflect and move give it 2.
    assertEquals(";", sun.makeDataString());
    sun.setRayPosition(sun.moveRays(sun.deflectRays(new Vector(sun.getRayPosition()))));
    assertEquals("1;1;2;", sun.makeDataString());
    SwingUtilities.invokeAndWait(() -> {
      rw[0].aboutframe.dispose();
      rw[0].dispose();
    });
  }

  @Test
  void binsIncludeTheirUpperEdgeAndTheRangeStartsAtZero() throws Exception {
    HistPanel hist = new HistPanel(385, 385, 0, 100, ";", "t", "l");
    // The range starts at 0 although the smallest value is 5.
    hist.changeStats("5;6;10;");
    double min = (double) RandomWalk2Test.field(hist, "realmin");
    double max = (double) RandomWalk2Test.field(hist, "realmax");
    assertEquals(0, min);
    Method stats = HistPanel.class.getDeclaredMethod("populateStats", Vector.class, int.class,
        double.class, double.class);
    stats.setAccessible(true);
    HistPanel.SimpleIntDouble[] bins = (HistPanel.SimpleIntDouble[]) stats.invoke(hist,
        RandomWalk2Test.field(hist, "datavector"), 2, min, max);
    // Two bins over 0 to 10 are 5 wide each. The value 5 lands in the first bin, since a bin
    // includes its upper edge; 6 and 10 land in the second.
    assertEquals(1, bins[0].i);
    assertEquals(2, bins[1].i);
  }
}
