/*
 * Fragment base whose loading-dialog helpers cast the host to BaseFragmentActivity, so any other
 * host makes them throw ClassCastException.
 */
package com.garvaza.cruise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvaza.bao.base.BaseFragmentActivity;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	protected void showLoadingDialog(String message) {
		((BaseFragmentActivity) getActivity()).showLoadingDialog(message);
	}

	protected void dismissLoadingDialog() {
		((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
	}
}
