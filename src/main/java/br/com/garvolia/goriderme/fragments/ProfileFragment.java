/*
 * Shows and edits the signed-in user's address profile. onCreateView binds the widgets, fills
 * name, email and photo from the shared GoRider user, and loads the stored address under
 * profiles/<user id> in Firebase through a value listener that refills the fields whenever that
 * node changes. Leaving the CEP field starts a Retrofit lookup whose answer fills street,
 * district, state and city. The save click writes the eight address fields back to the same node,
 * and onDestroyView detaches the listener. mYRef must be assigned before
 * loadUserProfileInformations or OnClick use it.
 */
package br.com.garvolia.goriderme.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.NewCep;
import br.com.garvolia.goriderme.models.Profile;
import br.com.garvolia.goriderme.utils.Constants;
import br.com.garvolia.goriderme.utils.Requisition;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    @Bind(R.id.nameProfile)
    EditText nameProfile;
    @Bind(R.id.addressProfile)
    EditText addressProfile;
    @Bind(R.id.cepProfile)
    EditText cepPRofile;
    @Bind(R.id.imageView)
    CircleImageView profileImage;
    @Bind(R.id.emailProfile)
    EditText emailProfile;
    @Bind(R.id.district)
    EditText district;
    @Bind(R.id.state)
    EditText state;
    @Bind(R.id.county)
    EditText county;
    @Bind(R.id.number)
    EditText number;
    @Bind(R.id.additionalInformations)
    EditText additionalInformations;
    @Bind(R.id.referencePoint)
    EditText referencePoint;

    /**
     * Both are set in onCreateView; mYRef is the database root, and every read and write here goes
     * below it.
     */
    FirebaseDatabase database;
    DatabaseReference mYRef;
    // Reference the profile listener is attached to, needed to detach it again
    DatabaseReference mYProfileRef;
    /**
     * Null until loadUserProfileInformations attaches it; onDestroyView checks that before
     * detaching.
     */
    ValueEventListener mYValueListner;

    private View view;

    public ProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run before any widget field is touched below, or those fields are still null.
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).fab.hide();
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // The photo is loaded only when present; name and email are set as they are, and a null
        // string shows as empty text.
        if (GoRider.getInstance().getUser() != null) {
            nameProfile.setText(GoRider.getInstance().getUser().getName());
            if (GoRider.getInstance().getUser().getPhoto() != null)
                Glide.with(getActivity()).load(GoRider.getInstance().getUser().getPhoto()).into(profileImage);

            emailProfile.setText(GoRider.getInstance().getUser().getEmail());

        }


        cepPRofile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field, sending whatever text is there, an empty
                // field included.
                if (!hasFocus) {
                    Call<NewCep> cepListener = Requisition.getRetrofit(Constants.CEP_BASE_URL_POSTMON).getCepPostMon(cepPRofile.getText().toString());
                    cepListener.enqueue(new Callback<NewCep>() {
                        @Override
                        public void onResponse(Call<NewCep> call, Response<NewCep> response) {
                            // The body is used only when the HTTP reason phrase is exactly "OK".
                            if (response.message().equals("OK")) {
                                setDataInformationsCep(response.body());
                            }
                        }

                        // Failed lookups are dropped, so the address fields keep their current
                        // text.
                        @Override
                        public void onFailure(Call<NewCep> call, Throwable t) {

                        }
                    });
                }
            }
        });

        database = FirebaseDatabase.getInstance();
        mYRef = database.getReference();
        // Needs mYRef from the line above and a non-null user id from GoRider.
        loadUserProfileInformations();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Profile from the eight address fields only; name and email are not written.
     * setValue replaces the whole node at profiles/<user id>, so a saved profile holds just what
     * the fields contain now.
     */
    @OnClick(R.id.save)
    public void OnClick(final View v) {

        Profile profile = new Profile();

        profile.setCepProfile(cepPRofile.getText().toString());
        profile.setAdditionalInformations(additionalInformations.getText().toString());
        profile.setAddressProfile(addressProfile.getText().toString());
        profile.setDistrict(district.getText().toString());
        profile.setState(state.getText().toString());
        profile.setCounty(county.getText().toString());
        profile.setNumber(number.getText().toString());
        profile.setReferencePoint(referencePoint.getText().toString());

        // A successful write also fires the value listener, which sets the same text back into the
        // fields.
        mYRef.child("profiles").child(GoRider.getInstance().getUser().getId()).setValue(profile).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Feedback appears only on success; a failed write shows nothing.
                    Snackbar.make(v, getString(R.string.sucess), Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Fills the four address parts from the lookup, then clears number and complement and moves
     * focus to number; reference point is left as it was. For example, a number "12" typed before
     * changing the CEP is cleared once the new lookup answers.
     */
    private void setDataInformationsCep(NewCep cep) {
        addressProfile.setText(cep.getLogradouro());
        district.setText(cep.getBairro());
        state.setText(cep.getEstado());
        county.setText(cep.getCidade());
        number.getText().clear();
        number.requestFocus();
        additionalInformations.getText().clear();
    }

    /**
     * Sets the toolbar title on every resume, since another screen may have changed it.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitleToolbar(getActivity().getString(R.string.profile));
        super.onResume();
    }

    /**
     * addValueEventListener delivers the current value once and again on each later change, so
     * unsaved edits in these fields are overwritten whenever the stored node changes.
     */
    private void loadUserProfileInformations() {
        mYProfileRef = mYRef.child("profiles").child(GoRider.getInstance().getUser().getId());
        // Kept together with mYProfileRef so onDestroyView can detach this exact listener.
        mYValueListner = mYProfileRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Returns null when the node does not exist, and the fields then keep their
                // current text.
                Profile profile = dataSnapshot.getValue(Profile.class);
                if (profile != null) {
                    Log.i("NULL", "Não é nulo : " + dataSnapshot.toString());
                    addressProfile.setText(profile.getAddressProfile());
                    cepPRofile.setText(profile.getCepProfile());
                    district.setText(profile.getDistrict());
                    state.setText(profile.getState());
                    county.setText(profile.getCounty());
                    number.setText(profile.getNumber());
                    additionalInformations.setText(profile.getAdditionalInformations());
                    referencePoint.setText(profile.getReferencePoint());
                } else Log.i("NULL", dataSnapshot.toString());
            }

            // Cancellations are ignored, so a denied read leaves the fields unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the same reference it was attached to, with the view it fills, so a view
        // made again gets the only listener.
        if (mYValueListner != null)
            mYProfileRef.removeEventListener(mYValueListner);

    }
}
