/*
 * Binds the registration screen's views into the activity's fields and routes clicks on three of
 * them to its OnClick method. bind looks up each view by id in the source and casts it to the
 * field's type, and unbind sets every bound field back to null so the activity no longer holds the
 * views. bind must run before the fields are used.
 */
package br.com.garvolia.goriderme.activities;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.garvolia.goriderme.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterMotoActivity$$ViewBinder<T extends RegisterMotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the source, so
    // every view bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.brand, "field 'brand'");
    target.brand = finder.castView(view, R.id.brand, "field 'brand'");
    view = finder.findRequiredView(source, R.id.nameMotocycle, "field 'nameMotocycle'");
    target.nameMotocycle = finder.castView(view, R.id.nameMotocycle, "field 'nameMotocycle'");
    view = finder.findRequiredView(source, R.id.model, "field 'model'");
    target.model = finder.castView(view, R.id.model, "field 'model'");
    view = finder.findRequiredView(source, R.id.year, "field 'year'");
    target.year = finder.castView(view, R.id.year, "field 'year'");
    view = finder.findRequiredView(source, R.id.currentMileage, "field 'currentMileage'");
    target.currentMileage = finder.castView(view, R.id.currentMileage, "field 'currentMileage'");
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'OnClick'");
    target.register = finder.castView(view, R.id.register, "field 'register'");
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // on register reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear, "field 'clear' and method 'OnClick'");
    target.clear = finder.castView(view, R.id.clear, "field 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgMoto, "field 'imgMoto' and method 'OnClick'");
    target.imgMoto = finder.castView(view, R.id.imgMoto, "field 'imgMoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The spinner gets no click listener; its selected position is read when register is clicked.
    view = finder.findRequiredView(source, R.id.pilotageFrequency, "field 'pilotageFrequency'");
    target.pilotageFrequency = finder.castView(view, R.id.pilotageFrequency, "field 'pilotageFrequency'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views be collected after unbinding; every field is null
    // afterwards until bind runs again.
    target.brand = null;
    target.nameMotocycle = null;
    target.model = null;
    target.year = null;
    target.currentMileage = null;
    target.register = null;
    target.clear = null;
    target.imgMoto = null;
    target.pilotageFrequency = null;
  }
}
