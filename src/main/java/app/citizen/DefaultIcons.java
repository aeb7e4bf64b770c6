/*
 * Holds one public static int that is not final, so other code can reassign it.
 */
package app.citizen;

public abstract class DefaultIcons {
   public static int iconResId = 2131230864;
}
