/*
 * Expandable list adapter for the viewer's schedules. Each group is one schedule row, and its
 * children are that schedule's action labels laid out two per row. Data lives in an
 * ActionListAdapter, and the add, remove and clear methods change it and then refresh the list.
 * Group rows attach fresh click listeners on every bind for enabling, expanding and the item menu.
 * The adapter also cancels alarms and deactivates schedules on the viewer's behalf.
 */
package org.talratix.octo.timed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.talratix.octo.NotificationController;
import org.talratix.octo.R;
import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.receiver.RingerReceiver;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;

class ScheduleListAdapter extends BaseExpandableListAdapter {

    /**
     * The owning viewer activity; the listeners reach its list, database and strings through this
     * field.
     */
    final SchedulerTimedViewer viewer;
    /**
     * Backing store for both the schedules and their per-group labels.
     */
    private ActionListAdapter data;
    private LayoutInflater inflater;

    public ScheduleListAdapter(SchedulerTimedViewer context) {
        this.viewer = context;
        data = new ActionListAdapter(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildText(groupPosition, childPosition);
    }

    public String getChildText(int groupPosition, int childPosition) {
        return data.getLabel(groupPosition, childPosition);
    }

    /**
     * Child ids are just positions within the group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * With no labels one child is still reported, so getChildView can show the no-action text.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = data.getLabelCount(groupPosition);

        if (childCount == 0) {
            childCount = 1;
        }

        return childCount;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        // Rows tagged "NULL" are the empty placeholder views made below and cannot be filled as
        // rows, so a fresh row is inflated in their place.
        if (convertView == null
                || "NULL".equals(convertView.getTag())) {
            convertView = inflater.inflate(
                    R.layout.timed_created_schedule_new_desc,
                    null);
        }
        // A reused row may still show another row's right label; only a following label sets it.
        ((TextView) convertView.findViewById(R.id.timed_created_schduler_desc_right_column)).setText("");

        // Children are shown in pairs. An even child shows its label on the left and the next
        // label on the right, while an odd child becomes an invisible placeholder because its
        // label is already shown. E.g. with 5 labels, children 0, 2 and 4 show (0,1), (2,3) and
        // (4); child 4 is last, so its right column stays empty.
        if (data.getLabelCount(groupPosition) == 0) {
            TextView left = (TextView) convertView
                    .findViewById(R.id.timed_created_schduler_desc_left_column);

            if (left != null) {
                left.setText(viewer
                        .getString(R.string.no_action_added));
            }
        }

        else if (childPosition % 2 == 0) {
            TextView left = (TextView) convertView
                    .findViewById(R.id.timed_created_schduler_desc_left_column);

            if (left != null) {
                left.setText(getChildText(groupPosition, childPosition));
            } else {
                OctoLog.info("OctoLogTag",
                        "Error in expandable list, left text view is null.");
            }

            if (!isLastChild) {
                TextView right = (TextView) convertView
                        .findViewById(R.id.timed_created_schduler_desc_right_column);

                if (right != null) {
                    right.setText(getChildText(groupPosition,
                            childPosition + 1));
                } else {
                    OctoLog.info("OctoLogTag",
                            "Error in expandable list, right text view is null.");
                }
            }
        } else {
            // The "NULL" tag marks this bare view so a later call inflates a real row instead of
            // reusing it.
            convertView = new View(viewer);
            convertView.setVisibility(View.INVISIBLE);
            convertView.setTag("NULL");
        }

        return convertView;

    }

    /**
     * Casts the stored action to a schedule; each group entry is expected to be an AlarmSchedule.
     */
    public AlarmSchedule getProfile(int position) {
        return (AlarmSchedule) data.getAction(position);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getProfile(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.getCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The schedule's identifier, so an expanded group stays with its schedule when rows move.
        return getProfile(groupPosition).getIdentifier();
    }

    /**
     * Each mutator calls notifyDataSetChanged so the list redraws with the new data.
     */
    public void addProfile(AlarmSchedule p) {
        data.addAction(p);
        notifyDataSetChanged();
    }

    public void removeProfileAt(int position) {
        data.removeAction(position);
        notifyDataSetChanged();
    }

    public void clearProfiles() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        final ScheduleRowHolder holder;

        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.timed_created_schedule_new, parent,
                    false);
            holder = new ScheduleRowHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.ringer_name);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.ringer_time);
            holder.middayView = (TextView) convertView
                    .findViewById(R.id.ringer_time_midday);
            holder.repeatsView = (TextView) convertView
                    .findViewById(R.id.ringer_repeats);
            holder.enabledBox = (CheckBox) convertView
                    .findViewById(R.id.schedule_selected);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.ringer_type_icon);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleRowHolder) convertView.getTag();
        }

        // name and desc
        holder.nameView.setText(getProfile(groupPosition).getName());
        // Shows only the first five characters of the time, e.g. "07:30" from "07:30 PM"; the time
        // string must be at least that long.
        holder.timeView.setText(getProfile(groupPosition).getTime()
                .substring(0, 5));

        String[] daySelected = getProfile(groupPosition).getDaySelected();
        holder.repeatsView.setText(Html.fromHtml(buildDaysText(daySelected)));
        holder.enabledBox.setChecked(getProfile(groupPosition).isSelected());
        holder.middayView.setText(getProfile(groupPosition).getMidday());

        // Listeners are rebuilt on each bind because a recycled row may now stand for a different
        // position.
        holder.enabledBox.setOnClickListener(new CheckboxClickListener(this, groupPosition, holder));

        holder.iconView.setOnClickListener(new ExpandToggleListener(this, groupPosition, holder));

        RelativeLayout topLayout = (RelativeLayout) convertView
                .findViewById(R.id.apex_layout);

        topLayout.setOnClickListener(new GroupNameClickListener(this, holder, groupPosition));

        return convertView;
    }

    /**
     * True is backed by getGroupId returning schedule identifiers.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stops a schedule's alarm. AlarmManager.cancel removes alarms whose PendingIntent matches
     * this one: a RingerReceiver broadcast with the schedule's identifier as request code. The
     * notification controller is told to unselect its timed profile first.
     */
    final void cancelAlarm(int position) {
        int id = viewer.getProfileAt(position).getIdentifier();
        NotificationController controller = NotificationController
                .getInstance(viewer);

        controller.unselectTimedProfile();

        AlarmManager alarmManager = (AlarmManager) viewer
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(viewer, RingerReceiver.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(
                viewer, id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pIntent);
    }

    public void showItemMenu(String profileName, int position) {
        // The two labels must be the same strings that ActionDialogClickListener compares the
        // tapped row against.
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(viewer
                .getString(R.string.cd_delete));
        itemList.add(viewer
                .getString(R.string.cd_modify));

        ChoiceListDialog profileDialog = new ChoiceListDialog(
                viewer);
        profileDialog.setTitle(profileName);
        profileDialog.setCanceledOnTouchOutside(true);
        profileDialog.showCustomList(itemList,
                new ActionDialogClickListener(this, position, profileDialog));
        profileDialog.show();
    }

    /**
     * Builds the HTML line of day letters, one per slot of the array returned by
     * AppUtils.rotateRight: blue for a chosen day and grey for a null slot. E.g. with seven slots
     * where only slot 1 is non-null, the result is a grey S, a blue M and five grey letters. Slots
     * past index 6 get an empty letter.
     */
    private String buildDaysText(String[] daySelected) {

        int daysLength = daySelected.length;
        String repeatedDays = "";
        daySelected = AppUtils.rotateRight(daySelected);

        for (int i = 0; i < daysLength; i++) {
            // day initials, Sunday first
            String day = "";
            switch (i) {
                case 0: {
                    day = "  S";
                    break;
                }
                case 1: {
                    day = "  M";
                    break;
                }
                case 2: {
                    day = "  T";
                    break;
                }
                case 3: {
                    day = "  W";
                    break;
                }
                case 4: {
                    day = "  T";
                    break;
                }
                case 5: {
                    day = "  F";
                    break;
                }
                case 6: {
                    day = "  S";
                    break;
                }
                default: {
                    break;
                }
            }

            repeatedDays = repeatedDays + highlightDay(daySelected[i] == null, day);

        }

        return repeatedDays;
    }

    private String highlightDay(boolean isUnSelected, String day) {

        String html = "";

        if (isUnSelected) {
            // The colours are inline font tags, which getGroupView renders through Html.fromHtml.
            html = "<font color = \"gray\">" + day + "</font>";
        } else {
            html = "<font color = \"#00b4ff\">" + day + "</font>";
        }

        return html;
    }

    /**
     * Deactivates the selected profile and cancels any alarms in the manager
     * relating to it.
     *
     * @param identifier the profile's identifier
     */
    public void deactivateProfile(int identifier) {
        // Maps the identifier to a row position via the viewer. The steps then run in order: mark
        // the schedule unselected, cancel its alarm, persist the change, and redraw.
        int profilePosition = viewer.findPositionById(identifier);
        AlarmSchedule prof = (AlarmSchedule) data.getAction(profilePosition);

        prof.setSelected(false);
        cancelAlarm(profilePosition);
        viewer.database.updateTimedSelected(identifier, false);

        notifyDataSetChanged();
    }
}
