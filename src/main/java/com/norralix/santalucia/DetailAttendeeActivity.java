package com.norralix.santalucia;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norralix.santalucia.CustomView.RoundedBitmap;
import com.norralix.santalucia.model.Attendee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailAttendeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_attendee);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs the "listaAttendees" extra as a serialized ArrayList. "indexAttendee" selects an
        // entry and defaults to 0, so the list must be present and hold that index.
        ArrayList<Attendee> attendees = (ArrayList<Attendee>) getIntent().getSerializableExtra("listaAttendees");
        Attendee attendee = attendees.get(getIntent().getIntExtra("indexAttendee", 0));

        ((TextView) findViewById(R.id.nameAttendee)).setText(attendee.getName() + " " + attendee.getLastName(this));
        ((TextView) findViewById(R.id.positionAttendee)).setText(attendee.getPosition());
        ((TextView) findViewById(R.id.companyAttendee)).setText(attendee.getCompany());

        ImageView photo = findViewById(R.id.photoAttendee);
        // A null or empty URL shows the bundled avatar instead of starting a Picasso load.
        if (attendee.getImg() != null && !attendee.getImg().equals("")) {
            Picasso.get().load(attendee.getImg()).transform(new RoundedBitmap.BitmapTransform()).into(photo);
        } else {
            photo.setImageResource(R.mipmap.ic_flat_avatar);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this screen and returns to whichever activity started it.
        finish();
        return true;
    }
}
