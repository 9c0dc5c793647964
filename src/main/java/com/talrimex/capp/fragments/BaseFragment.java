package com.talrimex.capp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrimex.capp.volley.GenericVolleyClass;

/**
 * The type Base fragment.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * The Root view.
	 */
	protected View rootView;
	/**
	 * The Context.
	 */
	protected Context context;
	/**
	 * Set in onCreateView and cleared in onDestroyView. Unbinding twice throws.
	 */
	private Unbinder mUnbinder;
	/**
	 * The Volley client.
	 */
	protected GenericVolleyClass volleyClient;

	/**
	 * Get layout id int.
	 *
	 * @return the int
	 */
	protected abstract int getLayoutId();

	/**
	 * Init data.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * Init arguments.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	protected abstract void initArguments(Bundle savedInstanceState);

	/**
	 * Setup views.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	protected abstract void setupViews(Bundle savedInstanceState);

	/**
	 * Init state.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	protected abstract void initState(Bundle savedInstanceState);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Binding has to come before the init hooks, so @BindView fields are set when setupViews
		// runs.
		mUnbinder = ButterKnife.bind(this, rootView);

		// Subclasses can rely on this order: data, arguments, views, then state.
		initData(savedInstanceState);
		initArguments(savedInstanceState);
		setupViews(savedInstanceState);
		initState(savedInstanceState);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound view fields, so callbacks that arrive after this point see null views.
		mUnbinder.unbind();
		mUnbinder = null;
		rootView = null;
	}
}
