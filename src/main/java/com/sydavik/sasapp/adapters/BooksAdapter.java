/*
 * Binds a list of Books to rows of the book_single layout and reuses row views through a
 * ViewHolder kept in each row's tag. Each row shows the name, the grade and course, and the id.
 * Its menu image opens a popup with three entries, and each entry starts WebPagesActivity with a
 * title and a URL built from the book's serial number plus the username and user key given to the
 * constructor. markStatus stands apart from row binding: it sends one GET that reports a status
 * for an id.
 */
package com.sydavik.sasapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sydavik.sasapp.R;
import com.sydavik.sasapp.WebPagesActivity;
import com.sydavik.sasapp.models.Books;

import java.util.ArrayList;

public class BooksAdapter extends ArrayAdapter<Books> implements View.OnClickListener {

    private ArrayList<Books> dataSet;
    Context mContext;
    /**
     * The popup handlers read username and user_key when an item is clicked, not when the row is
     * bound, so a later change to these package-visible fields affects every click made after it.
     */
    String bookName, username, user_key;
    /**
     * Holds the four child views looked up once per inflated row, so a recycled row skips
     * findViewById and only rebinds its values.
     */
    private static class ViewHolder {
        TextView txtName, txtDetail, txtId;
        ImageView menuImg;
    }
    /**
     * The same list goes to ArrayAdapter, so getItem and getCount read from it; dataSet holds a
     * second reference to that list.
     */
    public BooksAdapter(ArrayList<Books> data, Context context, String bookName, String username, String user_key) {
        super(context, R.layout.book_single, data);
        this.dataSet = data;
        this.mContext=context;
        this.bookName = bookName;
        this.username = username;
        this.user_key = user_key;

    }

    @Override
    public void onClick(View v) {

        // Requires the clicked view to carry an Integer position as its tag; any other tag type
        // makes this cast throw.
        int position=(Integer) v.getTag();
        Books dataModel=getItem(position);

        switch (v.getId())
        {
            case R.id.menuImage:
                break;
        }
    }
    private int lastPosition = -1;

    Books dataModel;
    String rid;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Books dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        final ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;
        // A null convertView means there is no recycled row, so a fresh one is inflated without
        // attaching it, because the parent list adds rows itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.book_single, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.book_name);
            viewHolder.txtDetail = convertView.findViewById(R.id.book_details);
            viewHolder.txtId = convertView.findViewById(R.id.book_id);
            viewHolder.menuImg = convertView.findViewById(R.id.menuImage);

            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder stored when it was first inflated, so only
            // its text and listener need rebinding.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.txtDetail.setText("Class "+dataModel.getGrade()+" "+dataModel.getCourse());
        viewHolder.txtId.setText(dataModel.getId());

            try {
                // A new listener is set on every bind and replaces the one from the row's earlier
                // item, so a recycled row's menu acts on the captured final dataModel now shown.
                viewHolder.menuImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.menuImage) {
                            PopupMenu popup = new PopupMenu(mContext, v);
                            //inflating menu from xml resource
                            popup.getMenuInflater().inflate(R.menu.book_context, popup.getMenu());

                            //adding click listener

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    //handle menu item clicks here
                                    switch (item.getItemId()) {
                                        case R.id.objective:

                                            // Path segments are, in order, the paper type letter,
                                            // the book's serial number, the username and the user
                                            // key, joined as raw text; for example, serial number
                                            // 12 gives a path ending in o/12/ followed by the
                                            // username and key.
                                            Intent i = new Intent(mContext, WebPagesActivity.class);
                                            i.putExtra("title", " Objective Paper");
                                            i.putExtra("url", "https://www.exam-portal.example/OpenPapers/startIt/o/"+dataModel.getSrno()+"/"+username+"/"+user_key);
                                            mContext.startActivity(i);
                                            break;

                                        case R.id.subjective:

                                            Intent h = new Intent(mContext, WebPagesActivity.class);
                                            h.putExtra("title", " Subjective Paper");
                                            h.putExtra("url", "https://www.exam-portal.example/OpenPapers/startIt/s/"+dataModel.getSrno()+"/"+username+"/"+user_key);
                                            mContext.startActivity(h);
                                            break;

                                        case R.id.quizz:

                                            Intent q = new Intent(mContext, WebPagesActivity.class);
                                            q.putExtra("title", " Quizz");
                                            q.putExtra("url", "https://www.exam-portal.example/OpenPapers/startIt/q/"+dataModel.getSrno()+"/"+username+"/"+user_key);
                                            mContext.startActivity(q);
                                            break;


                                    }
                                    // Returning true marks every item click as handled, including
                                    // ids that match none of the cases.
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    }
                });
                }
                catch (Exception e)
                {
                    // A failure while attaching the listener is only printed, and the row is still
                    // returned with its text bound.
                    e.printStackTrace();
                }
        return result;
    }
    /**
     * Puts id and status into the URL path as raw segments and creates a Volley queue just for
     * this call; one request is added and its response body is ignored.
     */
    public void markStatus(final String id, final String status){
        String alertsUrl = "http://status-server.example/android/markStatus/"+id+"/"+status;
        Log.d("markingUrl", alertsUrl);
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest request = new StringRequest(Request.Method.GET, alertsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Both callbacks stop the queue once its single request has finished, so
                        // no queue outlives the call whatever the result.
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                    }
                });
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }
}
