/*
 * Binds each Apps entry to an inflated row_app view that shows its name and a Glide-loaded image.
 * Tapping a row opens DetailsActivity with the entry's URL, image and coming-soon value as extras.
 * The adapter keeps the passed list itself, so later changes to that list show after a notify
 * call.
 */
package com.s9h.net.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.s9h.net.DetailsActivity
import com.s9h.net.Model.Apps
import com.s9h.net.R

class AppsAdapter(private val context: Context, private val apps: ArrayList<Apps>) :
    RecyclerView.Adapter<AppsAdapter.Row>() {

    class Row(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false))

    override fun getItemCount() = apps.size

    override fun onBindViewHolder(row: Row, position: Int) = with(row.itemView) {
        val app = apps[position]
        findViewById<TextView>(R.id.name).text = app.name
        Glide.with(context).load(app.img).into(findViewById<ImageView>(R.id.image))
        // The listener captures the app at this position, and rebinding a recycled row replaces
        // the listener, so a tap opens the entry currently shown.
        setOnClickListener {
            context.startActivity(
                Intent(context, DetailsActivity::class.java).putExtra("app_url", app.appUrl)
                    .putExtra("img", app.img).putExtra("coming_soon", app.comingSoon)
            )
        }
    }
}
