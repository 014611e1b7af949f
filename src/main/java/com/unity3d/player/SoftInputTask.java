package com.unity3d.player;

/**
 * Carries a soft-input result from the UI side to the native side; a() runs the update once, with
 * the values fixed at construction.
 */
final class SoftInputTask extends UnityPlayer.c {
   final int status;
   final String text;
   final boolean flag;
   final UnityPlayer owner;

   SoftInputTask(UnityPlayer owner, boolean flag, String text, int status) {
      owner.super((byte) 0);
      this.owner = owner;
      this.flag = flag;
      this.text = text;
      this.status = status;
   }

   @Override
   public final void a() {
      UnityPlayer _this = owner;
      int _status = status;
      boolean _flag = flag;
      String _text = text;
      // When flag is set the text is never sent, even if it is non-null.
      if (_flag) {
         UnityPlayer.access$3700(_this);
      } else if (_text != null) {
         _this.nativeSetInputString(_text);
      }

      // status 1 reports the soft input as closed to the native side
      if (_status == 1) {
         _this.nativeSoftInputClosed();
      }

   }
}
