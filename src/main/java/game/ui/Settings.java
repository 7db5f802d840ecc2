package game.ui;

/**
 * The map's view mode, from the server (PacketHandler.MODE): 4 the small view, where avatars
 * take 100-pixel frames and a small footprint; 3 the view where the buffs of an avatar follow its
 * frame size each frame.
 */
public final class Settings {
   /**
    * Written when the MODE packet arrives; readers compare it with 3 and 4.
    */
   public static int mode;
}
