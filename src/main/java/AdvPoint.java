/*
 * Represents a moving dot with a position, a per-step velocity, a speed scale, a size, a colour
 * and alive and outside flags. deflect picks a random-length step in a given direction, applies
 * half of it at once and stores that half as the velocity, so the next move call completes the
 * step. draw renders only live dots, as centred antialiased circles.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AdvPoint
{
  //instance variables
  private double x,y,speed,diameter,cx,cy;
  private Color color;
  private boolean alive,outside;

  public void move()
  {//move AdvPoint by incrementing x,y by current horiz and vertical speeds
    x=x+cx;
    y=y+cy;
 }
 
  /**
   * theta is a fraction of a full turn, and for factor between 0 and 1, -speed*ln(factor) is a
   * non-negative step length. Example: speed 10, factor 0.3679 and theta 0.25 give a distance of
   * 10, so y grows by 5 and cx,cy become 0,5.
   */
  public void deflect(double theta, double factor)
  { 
    double phi=theta*2*Math.PI;
    double distance;
    
    cx=x;
    cy=y; 
    distance=-this.speed*Math.log(factor);
    
    // ln(0) is negative infinity, which would make the step infinite, so the plain speed is used
    // instead.
    if(factor==0)
      distance=speed;
      
    x=x+(distance/2)*Math.cos(phi); //x2=x1+rcos(theta) where this.x=x1
    y=y+(distance/2)*Math.sin(phi); //y2=y1+rsin(theta) where this.y=y1
    // cx,cy held the start point, so subtracting it turns them into the half step just applied.
    cx=x-cx;
    cy=y-cy;
  }

  public void draw(Graphics2D g2)
  { 
    if(alive==true)
    {
      g2.setColor(color);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                      RenderingHints.VALUE_ANTIALIAS_ON);

      g2.fillOval((int)(x-diameter/2),(int)(y-diameter/2),
                           (int)diameter,(int)diameter);
    }
  }

  public double getX()
  {return this.x;}

  public double getY()
  {return this.y;}

  public double getCX()
  {return this.cx;}

  public double getCY()
  {return this.cy;}

  public double getSpeed()
  {return this.speed;}

  public double getDiameter()
  {return this.diameter;}

  public Color getColor()
  {return this.color;}

  public boolean getAlive()
  {return this.alive;}

  public boolean getOutside()
  {return this.outside;}

  public void setOutside(boolean b)
  {outside=b;}

  public void setX(double x1)
  {x=x1;}

  public void setY(double y1)
  {y=y1;}

  public void setCX(double cx1)
  {cx=cx1;}

  public void setCY(double cy1)
  {cy=cy1;}

  public void setSpeed(double speed1)
  {speed=speed1;}

  public void setDiameter(double diameter1)
  {diameter=diameter1;}

  public void setColor(Color color1)
  {color=color1;}

  public void setAlive(boolean alive1)
  {alive=alive1;}

  private final void initFields()
  {
    alive=true;
    outside=false;
  }

  AdvPoint(AdvPoint advpoint)
  {
    initFields();
    x=advpoint.getX();          
    y=advpoint.getY();          
    cx=advpoint.getCX();
    cy=advpoint.getCY();
    speed=advpoint.getSpeed();
    diameter=advpoint.getDiameter();
    color=advpoint.getColor();
    alive=advpoint.getAlive();
    outside=advpoint.getOutside();
  }

  AdvPoint(double x1, double y1, double speed1, double diameter1, Color color1)
  {
    initFields();
    x=x1;
    y=y1;
    speed=speed1;
    diameter=diameter1;
    color=color1;
    alive=true;
    outside=false;
  }
}
