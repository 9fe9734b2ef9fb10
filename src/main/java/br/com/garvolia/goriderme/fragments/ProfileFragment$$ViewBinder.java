/*
 * Connects each widget field of a ProfileFragment to a view in its inflated layout and routes
 * clicks on the save view to the fragment's OnClick handler. bind looks up each id with
 * findRequiredView, then castView converts it to the field's declared type. unbind later sets
 * those same fields to null, so bind must come first and any use of the fields after unbind sees
 * null.
 */
package br.com.garvolia.goriderme.fragments;

import android.view.View;
import android.widget.EditText;

import br.com.garvolia.goriderme.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout missing one of these ids makes binding fail at the
     * first absent view; the quoted strings only label which field or method the failure is about.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nameProfile, "field 'nameProfile'");
        target.nameProfile = finder.castView(view, R.id.nameProfile, "field 'nameProfile'");
        view = finder.findRequiredView(source, R.id.addressProfile, "field 'addressProfile'");
        target.addressProfile = finder.castView(view, R.id.addressProfile, "field 'addressProfile'");
        // The id is cepProfile but the field and its label keep the spelling cepPRofile, so error
        // messages name the field, not the id.
        view = finder.findRequiredView(source, R.id.cepProfile, "field 'cepPRofile'");
        target.cepPRofile = finder.castView(view, R.id.cepProfile, "field 'cepPRofile'");
        // The image field comes from R.id.imageView and must be a CircleImageView; castView fails
        // if the view found there has another type.
        view = finder.findRequiredView(source, R.id.imageView, "field 'profileImage'");
        target.profileImage = finder.castView(view, R.id.imageView, "field 'profileImage'");
        view = finder.findRequiredView(source, R.id.emailProfile, "field 'emailProfile'");
        target.emailProfile = finder.castView(view, R.id.emailProfile, "field 'emailProfile'");
        view = finder.findRequiredView(source, R.id.district, "field 'district'");
        target.district = finder.castView(view, R.id.district, "field 'district'");
        view = finder.findRequiredView(source, R.id.state, "field 'state'");
        target.state = finder.castView(view, R.id.state, "field 'state'");
        view = finder.findRequiredView(source, R.id.county, "field 'county'");
        target.county = finder.castView(view, R.id.county, "field 'county'");
        view = finder.findRequiredView(source, R.id.number, "field 'number'");
        target.number = finder.castView(view, R.id.number, "field 'number'");
        view = finder.findRequiredView(source, R.id.additionalInformations, "field 'additionalInformations'");
        target.additionalInformations = finder.castView(view, R.id.additionalInformations, "field 'additionalInformations'");
        view = finder.findRequiredView(source, R.id.referencePoint, "field 'referencePoint'");
        target.referencePoint = finder.castView(view, R.id.referencePoint, "field 'referencePoint'");
        // The save view is not kept in any field; only its listener holds the target, through the
        // anonymous class.
        view = finder.findRequiredView(source, R.id.save, "method 'OnClick'");
        // DebouncingOnClickListener ignores further clicks that arrive before it re-enables after
        // handling one, so rapid taps on save call OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Clears the eleven fields set in bind; the click listener placed on the save view is left in
     * place.
     */
    @Override public void unbind(T target) {
        target.nameProfile = null;
        target.addressProfile = null;
        target.cepPRofile = null;
        target.profileImage = null;
        target.emailProfile = null;
        target.district = null;
        target.state = null;
        target.county = null;
        target.number = null;
        target.additionalInformations = null;
        target.referencePoint = null;
    }
}
