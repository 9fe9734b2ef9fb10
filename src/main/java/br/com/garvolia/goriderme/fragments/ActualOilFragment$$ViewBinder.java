/*
 * Connects an ActualOilFragment to its inflated layout. bind looks up eight views by resource id
 * and stores each one, cast to its field's type, in the matching fragment field. unbind sets those
 * same eight fields back to null. The quoted field names are only descriptions used in
 * ButterKnife's lookup and cast errors.
 */
package br.com.garvolia.goriderme.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActualOilFragment$$ViewBinder<T extends ActualOilFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup makes ButterKnife throw if the id is absent from source, so a layout
   * missing any of these views fails here instead of leaving a field null. The cast step likewise
   * fails if the found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nextChange, "field 'nextChange'");
    target.nextChange = finder.<EditText>castView(view, R.id.nextChange, "field 'nextChange'");
    view = finder.findRequiredView(source, R.id.lastChange, "field 'lastChange'");
    target.lastChange = finder.<EditText>castView(view, R.id.lastChange, "field 'lastChange'");
    view = finder.findRequiredView(source, R.id.mileageActual, "field 'mileageActual'");
    target.mileageActual = finder.<TextView>castView(view, R.id.mileageActual, "field 'mileageActual'");
    view = finder.findRequiredView(source, R.id.iVTacometer, "field 'iVTacometer'");
    target.iVTacometer = finder.<ImageView>castView(view, R.id.iVTacometer, "field 'iVTacometer'");
    view = finder.findRequiredView(source, R.id.cicleImageMoto, "field 'cicleImageMoto'");
    target.cicleImageMoto = finder.<CircleImageView>castView(view, R.id.cicleImageMoto, "field 'cicleImageMoto'");
    view = finder.findRequiredView(source, R.id.edtChange, "field 'edtChange'");
    target.edtChange = finder.<TextView>castView(view, R.id.edtChange, "field 'edtChange'");
    view = finder.findRequiredView(source, R.id.edtNextChange, "field 'edtNextChange'");
    target.edtNextChange = finder.<TextView>castView(view, R.id.edtNextChange, "field 'edtNextChange'");
    view = finder.findRequiredView(source, R.id.name_brand, "field 'name_brand'");
    target.name_brand = finder.<TextView>castView(view, R.id.name_brand, "field 'name_brand'");
  }

  /**
   * Clearing the fields drops the fragment's references to the view hierarchy; only the fields
   * that bind set are touched.
   */
  @Override public void unbind(T target) {
    target.nextChange = null;
    target.lastChange = null;
    target.mileageActual = null;
    target.iVTacometer = null;
    target.cicleImageMoto = null;
    target.edtChange = null;
    target.edtNextChange = null;
    target.name_brand = null;
  }
}
