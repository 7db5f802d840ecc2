package game.ui;

public final class EffectListPair {
   public EffectList first = new EffectList();
   public EffectList second = new EffectList();

   /**
    * The field initializers run first, then these arguments replace both lists, nulls included.
    */
   public EffectListPair(EffectList first, EffectList second) {
      this.first = first;
      this.second = second;
   }
}
