/*
 * Starts the program by building and showing the RandomWalk2 window, and ends the JVM when the
 * window is closed.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RandomWalk2App {
  public static void main(String[] args) {

    RandomWalk2 randwalk = new RandomWalk2();
    randwalk.setVisible(true);
    randwalk.addWindowListener(new WindowAdapter() {
      public final void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
  }
}
