/*
 * Drives the animation loop. On each pass it measures elapsed wall time and turns it into a
 * fractional count of simulation steps. It applies the whole steps to copies of the sun panel's
 * ray positions, alternating deflectRays and moveRays, then publishes the copies and repaints.
 * finish clears the volatile flag so that the loop exits after its current pass.
 */
import java.util.Vector;

public class CalcThread extends Thread 
{
  private RandomWalk2 randwalk;
  private volatile boolean notdone;
  private long[] time;
  private int timecounter;
  private int drawcounter;
  private double pixpersec;
  private long timedifference;

  public void run() 
  { 
    Vector raypositions;
    int h,i;
    double seconds;
    double times=0;
    double denominator;
    
    while( currentThread() instanceof CalcThread && notdone )
    {
      // Timestamps alternate between the two slots, so the difference is the time since the
      // previous pass, or since construction on the first pass.
      time[timecounter%2]=System.currentTimeMillis();
      timedifference=Math.abs(time[1]-time[0]);
      seconds=((double)timedifference)/1000;
      denominator=127.5*(randwalk.getPerRadiusNumber()/100.0);      
      // Example: with 100 per radius and 20 ms elapsed, times grows by 0.02*225/127.5, about
      // 0.035, so roughly one step every 28 such passes; leftover fractions carry over.
      times=times+seconds*(pixpersec/denominator);
      raypositions=randwalk.getSunPanel().getRayPosition();
      
      Vector newpositions=new Vector();
      
      for(h=0;h<raypositions.size();h++)
        newpositions.add(new AdvPoint((AdvPoint)raypositions.get(h)));
      
      if(times>=1)
      {
        for(i=(int)times;i>0;i--)
        {          
          times--;
          
          // drawcounter starts at 0, so the first step deflects and later steps alternate.
          if(drawcounter%2==1)
            newpositions=randwalk.getSunPanel().moveRays(newpositions);
              
          else
            newpositions=randwalk.getSunPanel().deflectRays(newpositions);

          if(randwalk.getSunPanel().allDead())
             randwalk.killThreads();

          drawcounter++;
        }
      }  

      randwalk.getSunPanel().setRayPosition(newpositions);
      randwalk.getSunPanel().repaint();
      randwalk.getGUIPanel().repaint();
      randwalk.aboutframe.validateAll();

      try
      { 
        sleep(4);
      }

      catch(InterruptedException e)
      {}
      
      timecounter++;   
    }
  }

  public void finish()
  {
    notdone=false;
  }

  private final void initFields()
  {
    pixpersec=225;
  }

  public CalcThread(RandomWalk2 randwalk1)
  { 
    initFields();
    randwalk=randwalk1;
    notdone=true;
    time=new long[2];
    timecounter=0;
    drawcounter=0;
    time[0]=time[1]=System.currentTimeMillis();      
  }
}
