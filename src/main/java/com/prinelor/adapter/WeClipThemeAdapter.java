/*
 * Fills a RecyclerView with theme rows from a list of Themes. Each row shows a name and a
 * thumbnail: Glide fetches it, or a bundled default image is used instead. onCreateViewHolder
 * inflates a row and caches its child views in a ViewHolder, and onBindViewHolder copies one
 * Themes entry into those views. RecyclerTouchListener is a separate static helper that can be
 * attached to any RecyclerView. It turns taps and long presses into ClickListener calls that carry
 * the touched row view and its position.
 */
package com.prinelor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prinelor.R;
import com.prinelor.activity.dialogs.ProgressLoaderInfinite;
import com.prinelor.modals.Themes;

import java.util.ArrayList;

 public class WeClipThemeAdapter extends RecyclerView.Adapter<WeClipThemeAdapter.ViewHolder> {

     /**
      * Passed to Glide.with, so image loads follow the lifecycle of this context.
      */
     private Context mContext;
     /**
      * The list is held by reference, not copied; getItemCount and binding read it directly, so
      * the caller must notify the adapter after changing it.
      */
     private ArrayList<Themes> eventTheme;
     /**
      * Set in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder
      * before it binds it, so the field is set by bind time.
      */
     private Typeface regular_font;

     public static class ViewHolder extends RecyclerView.ViewHolder {

         public ImageView theme_image;
         public TextView id;
         public TextView name;
         public TextView isselected;
         public TextView videourl;
         public  View view_bottom ;
         public  View view_top ;
         public  View view_left ;
         public  View view_right ;
         public  View line ;
         public ProgressLoaderInfinite progressLoader;



         /**
          * Looks up every child view once per inflated row, so binding does no view searches; an
          * id absent from weclip_theme_item_row leaves its field null.
          */
         ViewHolder(View v) {
             super(v);
             theme_image = (ImageView) v.findViewById(R.id.image);
             progressLoader = (ProgressLoaderInfinite) v.findViewById(R.id.progressLoaderInfinite);
             id= (TextView) v.findViewById(R.id.id);
             name= (TextView)v.findViewById(R.id.name);
             isselected = (TextView)v.findViewById(R.id.iselected);
             videourl = (TextView)v.findViewById(R.id.videourl);
             line = v.findViewById(R.id.line);
             view_top = v.findViewById(R.id.view_top);
             view_left = v.findViewById(R.id.view_left);
             view_right = v.findViewById(R.id.view_right);
             view_bottom = v.findViewById(R.id.view_bottom);

         }
     }


     @Override
     public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {

         // Loads the font asset every time a holder is created and overwrites the shared field
         // with the new copy.
         regular_font = Typeface.createFromAsset(parent.getContext().getAssets(),"fonts/Avenir-Book.ttf");



          // attachToRoot is false because RecyclerView adds the row itself; the parent still
          // supplies the layout params.
          View itemView = LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.weclip_theme_item_row, parent, false);


          ViewHolder vh = new ViewHolder(itemView);

         return vh;


     }

     // Replace the contents of a view (invoked by the layout manager)
     @Override
     public void onBindViewHolder(final  ViewHolder holder, final int position) {
         // position comes from RecyclerView and lies within 0 to getItemCount() minus 1.
         Themes th = eventTheme.get(position);
         holder.id.setText(th.getId());
         holder.name.setText(th.getName());
         holder.name.setTypeface(regular_font);


         // Every bind resets this text to false, so a recycled row does not keep the previous
         // item's value.
         holder.isselected.setText("false");
         holder.videourl.setText(th.getVideourl());

         // A thumbnail URL containing http takes the Glide path, and any other value gets the
         // default image; getThumburl must not return null, or contains throws.
         if(th.getThumburl().contains("http")){
             // The spinner stays visible until one of the listener callbacks hides it.
             holder.progressLoader.setVisibility(View.VISIBLE);
             // ALL caches both the source data and the decoded result; dontTransform stops
             // scale-type transformations, and dontAnimate skips the fade-in.
             RequestOptions requestOptions = new RequestOptions()
                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .priority(Priority.HIGH)
                      .dontAnimate()
                      .dontTransform();

             // thumbnail(.5f) shows the same image at half size while the full image loads;
             // calling into() on the same ImageView cancels the earlier request for that view.
             Glide.with(mContext).load(th.getThumburl())
                      .thumbnail(.5f)
                      .apply(requestOptions)
                      .listener(new RequestListener<Drawable>() {
                         @Override
                         public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                             holder.progressLoader.setVisibility(View.GONE);
                             holder.theme_image.setImageResource(R.mipmap.default_event);
                             // Returning false lets Glide go on with its own target handling after
                             // the default image is set.
                             return false;
                         }

                         @Override
                         public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                             holder.progressLoader.setVisibility(View.GONE);
                             // Returning false lets Glide put the loaded drawable into
                             // theme_image.
                             return false;
                         }
                     })
                      .into(holder.theme_image);

         } else {
             // Values without http skip network loading entirely.
             holder.progressLoader.setVisibility(View.GONE);
             holder.theme_image.setImageResource(R.mipmap.default_event);
         }





     }

     @Override
     public int getItemCount() {
         // Throws if the constructor received a null list.
         return eventTheme.size();
     }

     public WeClipThemeAdapter(Context context,  ArrayList<Themes> themeList) {

         this.eventTheme = themeList;
         this.mContext = context;
     }

     // to implement recyclerview click event
     public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{
         private GestureDetector gestureDetector;
         private ClickListener clickListener;

         /**
          * Register this on a RecyclerView with addOnItemTouchListener; the detector tells a tap
          * from a long press using the raw events.
          */
         public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener){
             this.clickListener = clickListener;
             gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
                 @Override
                 public boolean onSingleTapUp(MotionEvent e) {
                     // Returning true makes gestureDetector.onTouchEvent report the up event that
                     // ends a tap, which onInterceptTouchEvent turns into onClick.
                     return true;
                 }

                 @Override
                 public void onLongPress(MotionEvent e) {
                     // Finds the row under the press point; a press between rows yields null and
                     // is ignored.
                     View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                     if(child != null && clickListener != null){
                         clickListener.onLongClick(child,recyclerView.getChildPosition(child));
                     }
                 }
             });
         }

         @Override
         public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
             View child = rv.findChildViewUnder(e.getX(), e.getY());
             // Because of the && order, the detector sees only events that fall on a row while a
             // listener is set.
             if(child != null && clickListener != null && gestureDetector.onTouchEvent(e)){
                 clickListener.onClick(child,rv.getChildPosition(child));
             }
             // Never intercepts, so rows and scrolling still receive every event.
             return false;
         }

         @Override
         public void onTouchEvent(RecyclerView rv, MotionEvent e) {

         }

         @Override
         public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

         }

     }

     public static interface ClickListener{
         public void onClick(View view, int position);
         public void onLongClick(View view, int position);
     }
 }
