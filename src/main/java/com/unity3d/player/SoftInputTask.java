/*
 * Carries a flag, a text and a status into a() on a UnityPlayer, which either calls
 * UnityPlayer.access$3700 or sends the text to the native input string, then may report the soft
 * input closed.
 */
package com.unity3d.player;

final class SoftInputTask extends UnityPlayer.c {
   final int status;
   final String text;
   final boolean flag;
   final UnityPlayer owner;

   SoftInputTask(UnityPlayer owner, boolean flag, String text, int status) {
      // The superclass is an inner class of UnityPlayer, so this qualified call makes owner its
      // enclosing instance.
      owner.super((byte) 0);
      this.owner = owner;
      this.flag = flag;
      this.text = text;
      this.status = status;
   }

   @Override
   public final void a() {
      // When flag is true the text is ignored; a null text with flag false sends nothing, though
      // the status check still runs.
      if (flag) {
         UnityPlayer.access$3700(owner);
      } else if (text != null) {
         owner.nativeSetInputString(text);
      }

      // status 1 reports the soft input as closed to the native side
      if (status == 1) {
         owner.nativeSoftInputClosed();
      }

   }
}
