/*
 * Connects MainFragment's pager and indicator fields to the views with ids pager and indicator
 * found in the given source, failing with the field name in the message when a view is missing;
 * unbind sets both fields back to null so the fragment stops holding those views.
 */
package br.com.garvolia.goriderme.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.garvolia.goriderme.R;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

public class MainFragment$$ViewBinder<T extends br.com.garvolia.goriderme.fragments.MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
    target.mIndicator = null;
  }
}
