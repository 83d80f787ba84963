/*
 * Holds a footer row and tags its root view with ProfileItem.IS_FOOTER when created.
 */
package de.lorrotec.shop.view.profile

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.lorrotec.shop.api.model.ProfileItem

class FooterViewHolder(root: View) : RecyclerView.ViewHolder(root) { init { root.tag = ProfileItem.IS_FOOTER } }
