package com.aldatro.mss.activity;

import android.widget.TextView;

/**
 * The fields are static, so every use shares one set of views.
 */
class ViewHolder {
	static TextView ordercode;
	static TextView type;
	static TextView time;
	static TextView money;
	
	
}
