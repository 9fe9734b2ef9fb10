/*
 * Shows a form for registering a motorcycle or, when started with a MODE extra of "EDIT", editing
 * the currently selected one from the shared GoRider state, and writes the result to Firebase
 * under Motocycles, the user's id and the entry's stackId. onCreate binds the views, reserves a
 * new push key and, in edit mode, fills the form; OnClick routes the photo, register and clear
 * buttons. A photo comes from a gallery pick or camera capture through onActivityResult into
 * mCurrentPhotoPath, which saveMotoInFireBase reads along with isEditMode, m and stackIdNewMoto. A
 * successful save closes the screen, opening MainActivity first for a new entry.
 */
package br.com.garvolia.goriderme.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.utils.Application;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterMotoActivity extends AppCompatActivity {

    @Bind(R.id.brand)
    EditText brand;

    @Bind(R.id.nameMotocycle)
    EditText nameMotocycle;

    @Bind(R.id.model)
    EditText model;

    @Bind(R.id.year)
    EditText year;

    @Bind(R.id.currentMileage)
    EditText currentMileage;

    @Bind(R.id.register)
    AppCompatButton register;

    @Bind(R.id.clear)
    AppCompatButton clear;

    @Bind(R.id.imgMoto)
    CircleImageView imgMoto;

    @Bind(R.id.pilotageFrequency)
    Spinner pilotageFrequency;

    private DatabaseReference databaseReference;
    private FirebaseDatabase firebase;
    /**
     * A push key made in onCreate for a new entry; in edit mode saveMotoInFireBase replaces it
     * with the edited motorcycle's stackId.
     */
    private String stackIdNewMoto;
    private Toolbar toolbar;
    private TextView title;
    /**
     * True only when the MODE extra was EDIT; it turns the clear button into close, changes how
     * the id, photo and mileage are saved, and skips opening MainActivity after saving.
     */
    private boolean isEditMode = false;
    /**
     * The motorcycle being edited, taken from GoRider's list at its current item; null when
     * registering a new one.
     */
    private MotoCycle m;
    private String dir;
    private String file;
    /**
     * Shared by the camera permission request and the camera intent; onActivityResult matches it
     * to recognise captures.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Used only for the storage permission request before a gallery pick; the pick itself uses
     * request code 0.
     */
    static final int REQUEST_PERMISSIONS_CODE_GALLERY = 3;
    /**
     * Set by a gallery pick, or by a capture that returned RESULT_OK; saved as the photo path when
     * not null.
     */
    String mCurrentPhotoPath;
    /**
     * The file createImageFile made for the camera; it becomes mCurrentPhotoPath only when the
     * capture succeeds.
     */
    String mCameraPhotoPath;
    /**
     * Fetched only in edit mode, which is the only case where sendScreenName runs.
     */
    private Tracker mTracker;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_register_moto );

        // Fills the @Bind fields, which are null until this runs, so it must come after
        // setContentView and before any view is used.
        ButterKnife.bind( this );

        toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // The title is shown by the toolbar's own TextView, so the action bar's built-in title is
        // hidden.
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayShowTitleEnabled( false );
        }

        title = (TextView) toolbar.findViewById( R.id.title );
        title.setText( R.string.registerMoto );

        dir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ) + "/gorider/";

        firebase = FirebaseDatabase.getInstance();
        databaseReference = firebase.getReference();

        // push() makes a unique child key locally without writing anything; it becomes the new
        // entry's id.
        stackIdNewMoto = databaseReference.push().getKey();


        // MODE is read only when extras exist, and the edit branch runs only when it equals EDIT.
        if ( getIntent().getExtras() != null && getIntent().getExtras().getString( "MODE" ).equals( "EDIT" ) ) {

            isEditMode = true;
            clear.setText( getString( R.string.close ) );

            m = GoRider.getInstance().getMotoCycles().get( GoRider.getInstance().getCurrentItem() );

            brand.setText( m.getBrand() );
            nameMotocycle.setText( m.getName() );
            model.setText( m.getModel() );
            year.setText( m.getYear() );
            // Stored kilometres are shown in miles when the mph string reads "MPH", as the form
            // is read back in that unit.
            currentMileage.setText( String.valueOf( getString( R.string.mph ).equals( "MPH" ) ? Math.round( m.getQuilometer() * 0.62 ) : m.getQuilometer() ) );

            if ( m.getPathPhoto() != null ) {
                Glide.with( this ).load( m.getPathPhoto() ).into( imgMoto );
            }

            // The stored frequency is a spinner position, the same value register saves from
            // getSelectedItemPosition.
            pilotageFrequency.setSelection( m.getPilotageFrequency() );

            title.setText( getString( R.string.edit_moto_cycle ) );
            register.setText( getString( R.string.update ) );

            mTracker = ((Application) getApplication()).getDefaultTracker();

            sendScreenName();

        }

    }

    /**
     * Receives clicks from imgMoto, register and clear, all wired through the view binder, and
     * branches on the view id.
     */
    @OnClick({R.id.imgMoto, R.id.register, R.id.clear})
    public void OnClick( View v ) {

        switch ( v.getId() ) {

            case R.id.imgMoto:
                dialogEscolheImageOrCamera();
                break;
            case R.id.register:

                // Nothing is built or saved unless all five text fields are filled.
                if ( verifyFields() ) {

                    MotoCycle m = new MotoCycle();

                    m.setModel( model.getText().toString() );
                    m.setBrand( brand.getText().toString() );
                    // The mileage is taken as a whole number in the unit shown on screen;
                    // saveMotoInFireBase converts it when that unit is miles.
                    m.setQuilometer( Integer.parseInt( currentMileage.getText().toString() ) );
                    m.setYear( year.getText().toString() );
                    m.setName( nameMotocycle.getText().toString() );
                    m.setPilotageFrequency( pilotageFrequency.getSelectedItemPosition() );

                    saveMotoInFireBase( m );

                }
                break;
            case R.id.clear:

                // In edit mode the button reads close and leaves without saving; otherwise it
                // empties the five text fields and leaves the spinner and photo as they are.
                if ( isEditMode ) {

                    finish();

                } else {

                    brand.getText().clear();
                    nameMotocycle.getText().clear();
                    model.getText().clear();
                    year.getText().clear();
                    currentMileage.getText().clear();

                }

                break;

        }

    }

    /**
     * Checks each of the five text fields and sets an error on every empty one instead of stopping
     * at the first, so all problems show at once; returns true only when none is empty. Text of
     * only spaces counts as filled.
     */
    private boolean verifyFields() {

        boolean seguir = true;

        if ( TextUtils.isEmpty( brand.getText().toString() ) ) {
            brand.setError( getString( R.string.brand_required ) );
            seguir = false;
        }

        if ( TextUtils.isEmpty( nameMotocycle.getText().toString() ) ) {
            nameMotocycle.setError( getString( R.string.name_required ) );
            seguir = false;
        }

        if ( TextUtils.isEmpty( model.getText().toString() ) ) {
            model.setError( getString( R.string.model_required ) );
            seguir = false;
        }

        if ( TextUtils.isEmpty( year.getText().toString() ) ) {
            year.setError( getString( R.string.year_required ) );
            seguir = false;
        }

        if ( TextUtils.isEmpty( currentMileage.getText().toString() ) ) {
            currentMileage.setError( getString( R.string.current_milieage_required ) );
            seguir = false;
        }

        return seguir;

    }

    /**
     * Completes motoCycle with its id and photo path, converts the mileage to kilometres when the
     * display unit is miles, and writes it under the user's node at stackIdNewMoto.
     */
    private void saveMotoInFireBase( MotoCycle motoCycle ) {


        if ( !isEditMode ) {

            // A new entry without a chosen photo is saved with no path.
            if ( mCurrentPhotoPath != null ) {
                motoCycle.setPathPhoto( mCurrentPhotoPath );
            }

            motoCycle.setStackId( stackIdNewMoto );

        } else {

            // Reusing the stored id makes setValue replace the existing entry instead of adding
            // another.
            stackIdNewMoto = m.getStackId();
            motoCycle.setStackId( stackIdNewMoto );

            // Without a new picture the stored photo stays.
            motoCycle.setPathPhoto( mCurrentPhotoPath != null ? mCurrentPhotoPath : m.getPathPhoto() );

        }

        // When the mph string reads "MPH", the entered figure is multiplied by 1.62 and rounded
        // before storing; 1000 becomes 1620. An edit that leaves the prefilled miles as they were
        // keeps the stored kilometres.
        if ( getString( R.string.mph ).equals( "MPH" ) ) {
            // For a stored 1000 km the form showed 620; saving 620 matches Math.round(1000 * 0.62)
            // and keeps 1000, while saving 700 stores Math.round(700 * 1.62) = 1134.
            motoCycle.setQuilometer( isEditMode && motoCycle.getQuilometer() == Math.round( m.getQuilometer() * 0.62 )
                ? m.getQuilometer() : (int) Math.round( motoCycle.getQuilometer() * 1.62 ) );
        }

        // The write is asynchronous; the listener runs once Firebase reports the outcome.
        databaseReference.child( "Motocycles" )
            .child( GoRider.getInstance().getUser().getId() )
            .child( stackIdNewMoto )
            .setValue( motoCycle )
            .addOnCompleteListener( new OnCompleteListener<Void>() {
                @Override
                public void onComplete( @NonNull Task<Void> task ) {

                    if ( task.isSuccessful() ) {

                        // A new entry opens MainActivity before closing; an edit only closes and
                        // returns to the previous screen.
                        if ( !isEditMode ) {
                            startActivity( new Intent( RegisterMotoActivity.this, MainActivity.class ) );
                        }
                        finish();

                    } else {

                        // On failure the screen stays open with its data, so register can be
                        // pressed again.
                        Snackbar.make( findViewById( R.id.parent ), getResources().getString( R.string.error_save_moto ), Snackbar.LENGTH_LONG ).show();

                    }

                }

            } );

    }

    /**
     * Starts a gallery pick with request code 0, which onActivityResult handles, when storage
     * write permission is held; without it, it requests the permission with code 3 when no
     * rationale is due and does nothing otherwise.
     */
    private void RequestAutorizationForPickImage() {

        if ( ContextCompat.checkSelfPermission( this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE )
            != PackageManager.PERMISSION_GRANTED ) {

            if ( !ActivityCompat.shouldShowRequestPermissionRationale( this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {

                ActivityCompat.requestPermissions( this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_PERMISSIONS_CODE_GALLERY );

            }

        } else {

            Intent galleryIntent = new Intent( Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI );

            startActivityForResult( galleryIntent, 0 );

        }

    }

    /**
     * Starts a capture when camera permission is held; without it, it requests camera and storage
     * together with REQUEST_IMAGE_CAPTURE when no rationale is due and does nothing otherwise.
     */
    private void RequestAutorizationForCamera() {

        if ( ContextCompat.checkSelfPermission( this,
            Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ) {

            if ( !ActivityCompat.shouldShowRequestPermissionRationale( this,
                Manifest.permission.CAMERA ) ) {

                String[] PERMISSIONS = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                ActivityCompat.requestPermissions( this, PERMISSIONS, REQUEST_IMAGE_CAPTURE );

            }

        } else {

            Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

            if ( cameraIntent.resolveActivity( getPackageManager() ) != null ) {

                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch ( IOException ex ) {
                    Log.e( "URI", "Erro : createImageFile = " + ex.getMessage() );
                }

                // The camera is started only with a camera app and a file to write the picture to.
                if ( photoFile != null ) {
                    // The content URI lets the camera app write into the app's own file; the
                    // authority must match the FileProvider declared for the app.
                    Uri photoUri = FileProvider.getUriForFile( this,
                        "br.com.garvolia.goriderme.fileprovider",
                        photoFile );
                    cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri );
                    startActivityForResult( cameraIntent, REQUEST_IMAGE_CAPTURE );
                }

            }

        }

    }

    /**
     * Creates a file named JPEG_yyyyMMdd_HHmmss_ plus a random part and .jpg in the app's external
     * pictures folder. It records the path in mCameraPhotoPath, which a cancelled capture leaves
     * unused.
     */
    private File createImageFile() throws IOException {

        // Formatted with the device's default locale and time zone.
        String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir( Environment.DIRECTORY_PICTURES );
        File image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );

        mCameraPhotoPath = image.getAbsolutePath();
        return image;

    }

    /**
     * Handles the gallery pick (request code 0) and the camera capture; each sets
     * mCurrentPhotoPath and shows the picture in imgMoto. Cancelled or other results change
     * nothing, and any exception is logged and dropped.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );

        try {

            if ( requestCode == 0 && resultCode == RESULT_OK && null != data ) {

                Uri selectedImage = data.getData();
                // Queries the media store's DATA column to turn the picked content URI into a file
                // path that Glide and the save can use.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver()
                    .query( selectedImage, filePathColumn, null, null, null );
                assert cursor != null;
                // The query is for one image, so its first row holds the path.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex( filePathColumn[0] );

                mCurrentPhotoPath = cursor.getString( columnIndex );
                Log.i( "URI", "else if ( requestCode == 1 && resultCode == RESULT_OK && null != data ) " + mCurrentPhotoPath + " RESULT CODE = " + resultCode + " REQUESTE CODE = " + requestCode );
                cursor.close();

                Glide.with( this )
                    .load( mCurrentPhotoPath ).asBitmap()
                    .centerCrop()
                    .into( imgMoto );

            } else if ( mCameraPhotoPath != null && resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE ) {

                // The camera wrote into the file from createImageFile, so that path is adopted
                // only after the capture reports success.
                mCurrentPhotoPath = mCameraPhotoPath;
                Glide.with( this ).load( mCurrentPhotoPath ).into( imgMoto );

            }

        } catch ( Exception e ) {

            Log.i( "URI", "Erro : onActivityResult = " + e.getMessage() );

        }

    }

    /**
     * Shows a dialog with camera, gallery and close options, scaling its content in from zero over
     * 400 ms; each option dismisses it.
     */
    private void dialogEscolheImageOrCamera() {

        AlertDialog.Builder alertEscolhe = new AlertDialog.Builder( this );
        // With cancelling off, back or an outside tap does not close it; the close option is the
        // way out.
        alertEscolhe.setCancelable( false );

        LayoutInflater layoutInflater = ( LayoutInflater ) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View viewInflated = layoutInflater.inflate( R.layout.dialog_escolhe_camera_imagem, null );

        TextView tVCamera = (TextView) viewInflated.findViewById( R.id.tV_Camera );
        TextView tVGaleria = (TextView) viewInflated.findViewById( R.id.tV_Galeria );
        TextView tV_Close_Dialog = (TextView) viewInflated.findViewById( R.id.tV_Close_Dialog );

        final ScaleAnimation anim = new ScaleAnimation( 0, 1, 0, 1 );
        anim.setDuration( 400 );
        anim.setFillEnabled( true );
        anim.setFillAfter( true );
        viewInflated.startAnimation( anim );

        alertEscolhe.setView( viewInflated );

        final AlertDialog escolheDismiss = alertEscolhe.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        escolheDismiss.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );

        tVCamera.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                RequestAutorizationForCamera();
                escolheDismiss.dismiss();
            }
        } );

        tVGaleria.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                escolheDismiss.dismiss();
                RequestAutorizationForPickImage();
            }
        } );

        tV_Close_Dialog.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                escolheDismiss.dismiss();
            }
        } );

        escolheDismiss.show();

    }

    /**
     * Reports a screen view named Image~Register Moto Activity through mTracker, which onCreate
     * sets just before calling this in edit mode.
     */
    private void sendScreenName() {

        String name = "Register Moto Activity";
        mTracker.setScreenName( "Image~" + name );
        mTracker.send( new HitBuilders.ScreenViewBuilder().build() );

    }

}
