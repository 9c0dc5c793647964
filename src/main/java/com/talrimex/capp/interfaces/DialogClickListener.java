package com.talrimex.capp.interfaces;

/**
 * <p> This class defines the standard actions for a custom alert dialog interface.
 * It can be implemented by any actions.
 */
public interface DialogClickListener {
  /**
    * To perform action at no click
    */
  void cancelClick();
  /**
   * To perform action at OK click
   */
  void okClick();
}
