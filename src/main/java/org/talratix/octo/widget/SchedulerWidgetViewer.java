/*
 * Shows four profile slots, each with an icon button, a list of the profile's configured actions
 * and a label for an empty list. onCreate wires each slot's layout to open the creator for that
 * slot, and each icon button to a quick action menu for that slot's profile. onStart reloads all
 * profiles from the database each time the activity starts. It then rebuilds the lists, then the
 * icons, then the empty labels, in that order.
 */
package org.talratix.octo.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.ProfileSettings;

public class SchedulerWidgetViewer extends Activity {

   /**
    * Package-visible so the ApplyProfile listeners can anchor their menus to these buttons.
    */
   ImageButton profileButton1;
   ImageButton profileButton2;
   ImageButton profileButton3;
   ImageButton profileButton4;
   private ListView mPrefsListView1;
   private ListView mPrefsListView2;
   private ListView mPrefsListView3;
   private ListView mPrefsListView4;
   private TextView mLabel1;
   private TextView mLabel2;
   private TextView mLabel3;
   private TextView mLabel4;
   /**
    * Raw list of ProfileSettings filled in onStart, where indexes 0 to 3 map to slots 1 to 4. At
    * least four entries are needed, or get(3) throws IndexOutOfBoundsException.
    */
   ArrayList profiles;
   int pendingSlot = 0;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.widget_profile_selector);


      // The slot's layout opens the creator for that slot, while the separate icon button set up
      // below opens a quick action menu instead.
      findViewById(R.id.widget_profile_button_1_layout).setOnClickListener(new OpenCreatorSlot1ClickListener(this));

      findViewById(R.id.widget_profile_button_2_layout).setOnClickListener(new OpenCreatorSlot2ClickListener(this));

      findViewById(R.id.widget_profile_button_3_layout).setOnClickListener(new OpenCreatorSlot3ClickListener(this));

      findViewById(R.id.widget_profile_button_4_layout).setOnClickListener(new OpenCreatorSlot4ClickListener(this));

      mPrefsListView1 = (ListView) findViewById(R.id.widget_profile_list_1);
      mPrefsListView2 = (ListView) findViewById(R.id.widget_profile_list_2);
      mPrefsListView3 = (ListView) findViewById(R.id.widget_profile_list_3);
      mPrefsListView4 = (ListView) findViewById(R.id.widget_profile_list_4);

      profileButton1 = (ImageButton) findViewById(R.id.widget_profile_button_1);
      profileButton1.setOnClickListener(new ApplyProfile1ClickListener(this));

      profileButton2 = (ImageButton) findViewById(R.id.widget_profile_button_2);
      profileButton2.setOnClickListener(new ApplyProfile2ClickListener(this));

      profileButton3 = (ImageButton) findViewById(R.id.widget_profile_button_3);
      profileButton3.setOnClickListener(new ApplyProfile3ClickListener(this));

      profileButton4 = (ImageButton) findViewById(R.id.widget_profile_button_4);
      profileButton4.setOnClickListener(new ApplyProfile4ClickListener(this));

      // Per-slot labels whose visibility updateEmptyLabels sets from the row count of the matching
      // list.
      mLabel1 = (TextView) findViewById(R.id.no_action_added_1);
      mLabel2 = (TextView) findViewById(R.id.no_action_added_2);
      mLabel3 = (TextView) findViewById(R.id.no_action_added_3);
      mLabel4 = (TextView) findViewById(R.id.no_action_added_4);
   }


   @Override
   public void onStart() {
      super.onStart();
      // Loading here rather than in onCreate picks up profiles saved by the creator when this
      // activity starts again.
      DatabaseHelper db = new DatabaseHelper(this);
      profiles = db.getWidgetProfiles();
      db.close();

      // Index i fills slot i+1, the same index each ApplyProfile listener reads on click.
      fillActionList(mPrefsListView1, (ProfileSettings) profiles.get(0));
      fillActionList(mPrefsListView2, (ProfileSettings) profiles.get(1));
      fillActionList(mPrefsListView3, (ProfileSettings) profiles.get(2));
      fillActionList(mPrefsListView4, (ProfileSettings) profiles.get(3));

      setButtonIcon(profileButton1, (ProfileSettings) profiles.get(0));
      setButtonIcon(profileButton2, (ProfileSettings) profiles.get(1));
      setButtonIcon(profileButton3, (ProfileSettings) profiles.get(2));
      setButtonIcon(profileButton4, (ProfileSettings) profiles.get(3));
      // Must run after fillActionList, since it reads the row count of each adapter built there.
      updateEmptyLabels();
   }

   /**
    * The icon is chosen by profile name only, not by its settings. A name with no icon keeps the
    * slot's icon from the layout.
    */
   private void setButtonIcon(ImageButton profileButton, ProfileSettings p) {
      Integer resource = SchedulerWidgetProvider.iconResourceFor(p.getName());
      if (resource != null) {
         profileButton.setImageResource(resource);
      }
   }


   /**
    * Builds a new adapter on each call, so a reload replaces the rows instead of adding to them.
    * Each non-null setting gives one row, in a fixed order: a localized label, a space, then the
    * value. A profile with no settings gives an empty list.
    */
   private void fillActionList(ListView actionList, ProfileSettings p) {

      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_list_text_view);

      actionList.setAdapter(adapter);

      if (p.getRingerMode() != null) {
         adapter.add(this.getString(R.string.action_display_ring_mode) + " " + p.getRingerMode());
      }
      if (p.getVolumeRing() != null) {
         adapter.add(this.getString(R.string.action_display_ring_volume) + " " + p.getVolumeRing());
      }
      if (p.getVolumeCall() != null) {
         adapter.add(this.getString(R.string.action_display_call_volume) + " " + p.getVolumeCall());
      }
      if (p.getVolumeNotification() != null) {
         adapter.add(this.getString(R.string.action_display_notification_volume) + " " + p.getVolumeNotification());
      }
      if (p.getVolumeMedia() != null) {
         adapter.add(this.getString(R.string.action_display_media_volume) + " " + p.getVolumeMedia());
      }
      if (p.getBluetooth() != null) {
         adapter.add(this.getString(R.string.action_display_bluethooth) + " " + p.getBluetooth());
      }
      if (p.getWifi() != null) {
         adapter.add(this.getString(R.string.action_display_wifi) + " " + p.getWifi());
      }
      if (p.getData() != null) {
         adapter.add(this.getString(R.string.action_display_data) + " " + p.getData());
      }
      if (p.getAutoSync() != null) {
         adapter.add(this.getString(R.string.action_display_auto_sync) + " " + p.getAutoSync());
      }
      if (p.getAirplaneMode() != null) {
         adapter.add(this.getString(R.string.action_display_airplane) + " " + p.getAirplaneMode());
      }
      if (p.getBrightness() != null) {
         // The literal "auto" is shown as stored. Any other value is shown through
         // getBrightnessPercent, and if that throws NumberFormatException no brightness row is
         // added.
         if (p.getBrightness().equals("auto")) {
            adapter.add(this.getString(R.string.action_display_brightness) + " " + p.getBrightness());
         } else {
            try { //in case we receive an invalid input from our end, we still should not break
               adapter.add(this.getString(R.string.action_display_brightness) + " " + p.getBrightnessPercent());
            } catch (NumberFormatException ignored) {
            }
         }
      }
      if (p.getTimeout() != null) {
         String displayString = this.getString(R.string.action_display_display_timeout) + " ";
         // A stored timeout equal to the localized never_off string is shown with the
         // action_display_display_timeout_off text instead of the raw value.
         if (p.getTimeout().equals(this.getString(R.string.never_off))) { //helper to show that Never Off means not off :)
            displayString += this.getString(R.string.action_display_display_timeout_off);
         } else {
            displayString += p.getTimeout();
         }
         adapter.add(displayString);
      }
      if (p.getAutoRotate() != null) {
         adapter.add(this.getString(R.string.action_display_auto_rotate) + " " + p.getAutoRotate());
      }
      // The SMS row needs both an SMS object and a non-null message. An SMS with a null message
      // adds no row.
      if (p.getSms() != null && p.getSms().getMessage() != null) {
         adapter.add(this.getString(R.string.action_display_sms) + " " + p.getSms().getMessage());
      }
   }

   /**
    * Each label is the inverse of its list. It is VISIBLE when the adapter has zero rows and
    * INVISIBLE once there is one or more, so the layout still keeps its space.
    */
   private void updateEmptyLabels() {
      if (mPrefsListView1.getAdapter().getCount() > 0) {
         mLabel1.setVisibility(View.INVISIBLE);
      } else {
         mLabel1.setVisibility(View.VISIBLE);
      }

      if (mPrefsListView2.getAdapter().getCount() > 0) {
         mLabel2.setVisibility(View.INVISIBLE);
      } else {
         mLabel2.setVisibility(View.VISIBLE);
      }

      if (mPrefsListView3.getAdapter().getCount() > 0) {
         mLabel3.setVisibility(View.INVISIBLE);
      } else {
         mLabel3.setVisibility(View.VISIBLE);
      }

      if (mPrefsListView4.getAdapter().getCount() > 0) {
         mLabel4.setVisibility(View.INVISIBLE);
      } else {
         mLabel4.setVisibility(View.VISIBLE);
      }
   }
}
