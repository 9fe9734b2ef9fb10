/*
 * Shows a list of questions loaded once from the Firebase Realtime Database, where tapping a row
 * expands or collapses its answer. onCreateView hides the host's fab, starts the asynchronous load
 * into a list, and then attaches an adapter that shares that same list. When the data arrives, the
 * listener appends to the list and notifies the adapter. The host must be a MainActivity, because
 * the fab and the toolbar title are reached through casts to it.
 */
package br.com.garvolia.goriderme.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.MainActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AboutFragment extends Fragment {

    private static final String TAG = "LOG";
    private FirebaseDatabase database;
    private DatabaseReference mYRef;
    private ArrayList<About> aboutArrayList;
    private RecyclerView rvAbout;
    private AboutRecyclerAdapter aboutRecyclerAdapter;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Without this call, onCreateOptionsMenu would not run and menu_empty would not be
        // inflated.
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).fab.hide();

        // The list must exist before the load starts, because the listener appends into it.
        aboutArrayList = new ArrayList<>();
        // The load is asynchronous and the list starts empty. The listener's notifyDataSetChanged
        // relies on aboutRecyclerAdapter having been assigned below before the data arrives.
        PopulateArrayAbout();

        rvAbout = (RecyclerView)rootView.findViewById(R.id.rvAbout);
        // Changes to the list's contents do not resize the RecyclerView itself.
        rvAbout.setHasFixedSize(true);
        rvAbout.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter holds the same list instance, so rows added by the listener appear once it
        // is notified.
        aboutRecyclerAdapter = new AboutRecyclerAdapter(getActivity(), aboutArrayList);

        rvAbout.setAdapter(aboutRecyclerAdapter);

        return rootView;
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
     * Resets the toolbar title on every resume, not just the first, before calling the superclass.
     */
    @Override
    public void onResume() {
        ((MainActivity)getActivity()).setTitleToolbar(getActivity().getString(R.string.about));
        super.onResume();
    }

    private void PopulateArrayAbout() {

        database = FirebaseDatabase.getInstance();
        // The node is chosen by the language string resource, so each localised value of that
        // string reads its own child under "about".
        mYRef = database.getReference().child("about/" + getString(R.string.language));
        // The data is read once; later changes in the database do not update the list.
        mYRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each child must have both question and answer. If either is missing,
                    // getValue returns null and toString throws. Values are turned into text with
                    // toString, whatever their stored type.
                    aboutArrayList.add(new About(snapshot.child("question").getValue().toString(), snapshot.child("answer").getValue().toString()));
                }
                // The adapter is notified once, after all children have been appended.
                aboutRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the error is only logged, and the list stays empty.
                Log.e(TAG, "AboutFragment() onCancelled = " + databaseError.getMessage());
            }
        });
    }

    /**
     * MODEL
     */
    public class About {
        private String question;
        private String answer;

        public About(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * RecyclerView Adapter
     */
    public class AboutRecyclerAdapter extends RecyclerView.Adapter<AboutRecyclerAdapter.ViewHolderAbout> {

        private Context context;
        private ArrayList<About> aboutArrayList;

        public AboutRecyclerAdapter(Context context, ArrayList<About> aboutArrayList) {
            this.context = context;
            this.aboutArrayList = aboutArrayList;
        }

        public class ViewHolderAbout extends RecyclerView.ViewHolder {
            public View v;
            public TextView question;
            public TextView answer;
            public ImageView icImage;

            public ViewHolderAbout(View v) {
                super(v);
                this.v = v;
                question = (TextView) v.findViewById(R.id.question);
                answer = (TextView) v.findViewById(R.id.answer);
                // Answers start collapsed until the row is tapped.
                answer.setVisibility(View.GONE);
                icImage = (ImageView) v.findViewById(R.id.icImage);
            }
        }

        @Override
        public ViewHolderAbout onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.expandable_about_layout, parent, false);
            return new ViewHolderAbout(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolderAbout viewHolderAbout, int position) {
            final About about = aboutArrayList.get(position);

            viewHolderAbout.question.setText(about.getQuestion());
            viewHolderAbout.answer.setText(about.getAnswer());
            // Uses the enclosing fragment's activity rather than the adapter's context field.
            viewHolderAbout.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
            // Visibility and icon are reset on every bind, because holders are reused. Without
            // this, a recycled row would show the previous row's expanded state.
            viewHolderAbout.answer.setVisibility(View.GONE);

            // Expansion state lives only in the views, not in About, so a row that scrolls out of
            // view and is rebound comes back collapsed.
            viewHolderAbout.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "AboutFragment() RecyclerView = ");

                    // Toggles the row: a visible answer is hidden and gets the plus icon, and a
                    // hidden one is shown with the ic_less icon.
                    if (viewHolderAbout.answer.getVisibility() == View.VISIBLE) {
                        viewHolderAbout.answer.setVisibility(View.GONE);
                        viewHolderAbout.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                    } else {
                        viewHolderAbout.answer.setVisibility(View.VISIBLE);
                        viewHolderAbout.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_less));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return aboutArrayList.size();
        }
    }
}
