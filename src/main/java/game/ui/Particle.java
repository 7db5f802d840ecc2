package game.ui;

/**
 * One particle of a buff effect: its position and speed, its kind and frame, its origin and how
 * many frames it lives and has lived.
 */
public final class Particle {
   public int posX;
   public int posY;
   public int velX;
   public int velY;
   public int kind;
   public int frame;
   public int originX;
   public int originY;
   public int lifetime;
   public int age;

   public Particle() {
   }

   /**
    * Speed, kind, origin and lifetime stay zero until set.
    */
   public Particle(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /** One frame: the particle moves by its speed and grows a frame older. */
   public final void move() {
      this.posX += this.velX;
      this.posY += this.velY;
      this.age++;
   }
}
