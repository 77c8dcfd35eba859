/*
 * Renders Message rows from a Realm collection as inbox cells: a date and time line, the message
 * as HTML with clickable links, and an optional photo strip. Each row compares the message's send
 * time with the last-read time kept in Prefs and puts a colored mark before newer messages.
 * Tapping a link opens it with an ACTION_VIEW intent, and tapping a photo opens a full-screen
 * viewer with that single image drawn as a circle. Row views are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.oblatec.accgc.view.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.interfaces.SpannableTextClickListener;
import com.oblatec.accgc.data.Message;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.util.Date;

/**
 * A Realm adapter that renders inbox cells for Message objects
 */
public class InboxAdapter extends RealmBaseAdapter<Message> implements ListAdapter {

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView dateTextView;
        TextView textView;
        SimpleDraweeView photoView;
    }

    /**
     * Used for prefs, resources, image loading and starting the link and viewer activities.
     */
    private Context context;

    public InboxAdapter(OrderedRealmCollection<Message> data, Context context) {
        super(data);

        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.inbox_cell, parent, false);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text_view);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
            viewHolder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.photo_view);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Populate the data into the template view using the data object
        if(adapterData!=null){

            // The position indexes the collection the adapter holds at that moment, which the
            // fragments swap through updateData.
            Message m = adapterData.get(position);
            viewHolder.dateTextView.setText(Constant.basicDateFormat.format(m.getSendAt()) + " | " + Constant.basicTimeFormat.format(m.getSendAt()).toUpperCase());
            String messageText = m.getMessage();
            // With no saved value the default is the current moment, so only messages dated later
            // than now get the mark.
            Date lastRead = Prefs.get(context,Constant.lastReadMessage,new Date());
            //Mark messages sent after the last read time
            if(m.getSendAt().after(lastRead)){
                messageText="<font color='#DF3400'>&#9679; </font>"+messageText;
            }
            // Html.fromHtml treats raw newlines as plain whitespace, so they are turned into line
            // breaks first.
            messageText = messageText.replace("\n","<br />");
            SpannableString spannableString = new SpannableString( Html.fromHtml(messageText));
            Spannable spannableText = Common.stripUnderlinesWithClickableSpan(new SpannableTextClickListener() {
                @Override
                public void onClick(View v, String url) {

                    if(!url.startsWith("accgc://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(i);

                }
            },spannableString);
            viewHolder.textView.setText(spannableText);
            // Without this movement method, taps on the clickable spans would not reach the
            // listener.
            viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());

            // Converts dp to pixels: at density 2 the photo is 320 px tall with 30 px side
            // margins.
            float scale = context.getResources().getDisplayMetrics().density;

            String photoUrl = m.getPhotoUrl();
            LinearLayout.LayoutParams layoutparams= null;
            // Layout params are set on every bind because rows are recycled; a row without a photo
            // must undo the height that an earlier photo row gave it.
            if(!photoUrl.isEmpty()){
                layoutparams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (160 * scale));
                layoutparams.setMargins((int) (15 * scale), (int) (7 * scale), (int) (15 * scale), (int) (15 * scale));

                Picasso.with(context).load(photoUrl).fit().centerCrop().into(viewHolder.photoView);

                // The listener captures this bind's position, so assigning it again keeps a
                // recycled row pointing at its current message.
                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageViewer(position);
                    }
                });
                viewHolder.photoView.setImageURI(Uri.parse(photoUrl));

            }else{
                // Zero height hides the photo view while keeping the side margins.
                layoutparams= new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0);
                layoutparams.setMargins((int) (15 * scale), 0, (int) (15 * scale), 0);
            }

            viewHolder.photoView.setLayoutParams(layoutparams);
        }

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Looks the message up again by position and opens the viewer with a one-element list, so
     * there is nothing to page to and start index 0 is that photo.
     */
    private void showImageViewer(int position){

        Message message = adapterData.get(position);

        // url parameters
        int startPosition = 0;
        String url = message.getPhotoUrl();
        String[] imageStringList= {url};
        // view overlay
        ImageOverlayView imageOverlayView = new ImageOverlayView(context);

        new ImageViewer.Builder(context, imageStringList)
                .setStartPosition(startPosition)
                .setImageChangeListener(getImageChangeListener())
                .setOnDismissListener(getDismissListener())
                .setCustomDraweeHierarchyBuilder(getHierarchyBuilder())
                .setOverlayView(imageOverlayView)
                .show();
    }

    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override public void onImageChange(int position) {
            }
        };
    }

    private ImageViewer.OnDismissListener getDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override public void onDismiss() {
            }
        };
    }


    /**
     * Viewer images are drawn clipped to a circle.
     */
    private GenericDraweeHierarchyBuilder getHierarchyBuilder() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return GenericDraweeHierarchyBuilder.newInstance(context.getResources()).setRoundingParams(roundingParams);
    }
}
