/*
 * Renders one page of a three-page sequence, picking its background from the "arg" index passed in
 * the fragment arguments. Pages 0 and 1 hide the button; page 2 keeps it, and clicking it stores
 * "ifopen" as 1 in the "zdqyjjfxjjzbf" preferences and then starts MainActivity with a custom
 * transition.
 */
package krt.zdqyjjfxjjzbf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import krt.zdqyjjfxjjzbf.R;

public  class FitemActivity extends Fragment{

	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.activity_fitem, container, false);
		
		final Button bt=(Button)view.findViewById(R.id.item_bt);
		// Indexes outside 0 to 2 keep the layout's default background and button.
		int position=getArguments().getInt("arg");
		switch (position) {
		case 0:
			view.setBackgroundResource(R.drawable.bg1);
			bt.setVisibility(Button.GONE);
			break;
		case 1:
			view.setBackgroundResource(R.drawable.bg2);
			bt.setVisibility(Button.GONE);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.bg3);
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences   sPreferences=getActivity().getSharedPreferences("zdqyjjfxjjzbf", Context.MODE_PRIVATE);
					// commit writes synchronously, so the flag is stored before MainActivity
					// starts.
					sPreferences.edit().putInt("ifopen", 1).commit();
					Intent i=new Intent();
					i.setClass(getActivity(), MainActivity.class);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.in, R.anim.out);
				}
			});
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	
	
	
}
