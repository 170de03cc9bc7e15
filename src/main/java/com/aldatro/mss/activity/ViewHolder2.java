/*
 * Holds four static TextView references, shared by every user of the class.
 */
package com.aldatro.mss.activity;

import android.widget.TextView;

class ViewHolder2 {
  static TextView ordercode;
  static TextView type;
  static TextView time;
  static TextView money;
}
