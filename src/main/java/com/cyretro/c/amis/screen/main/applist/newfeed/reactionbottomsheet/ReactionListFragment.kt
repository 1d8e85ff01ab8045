/*
 * Shows the people who reacted to a post as a vertical list, with a reaction icon, name and avatar
 * per row, and opens a person's profile when their row is tapped. The factory filters the entries
 * and stores the result in two places: the list field and the arguments bundle. onViewCreated
 * restores the list from the arguments, falling back to the field, and then builds the
 * RecyclerView. The nested adapter binds each row and hands the tapped entry to a callback that
 * the fragment supplies to start the profile screen.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.reactionbottomsheet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.enums.LikeType
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import kotlinx.android.synthetic.main.fragment_reaction_list.*
import kotlinx.android.synthetic.main.item_reation_person.view.*

class ReactionListFragment : Fragment() {
    var list = ArrayList<PostLikeEntity>()

    companion object {
        fun newInstance(list: ArrayList<PostLikeEntity>): ReactionListFragment {
            val fragment = ReactionListFragment()
            val listNew = ArrayList<PostLikeEntity>()
            var postLikeEntity: PostLikeEntity
            for (i in list) {
                // An entry is kept only if isLike is exactly true, so entries where it is null or
                // false are dropped, and SAD reactions are dropped too. For example, from liked
                // LOVE, liked SAD and unliked LIKE, only LOVE remains.
                if (i.isLike == true && i.likeType != LikeType.TYPE_SAD) {
                    postLikeEntity = i
                    listNew.add(postLikeEntity)
                }
            }
            fragment.list = listNew
            // The arguments bundle survives when the system recreates the fragment, but the field
            // set just above does not.
            fragment.arguments = Bundle().apply { putSerializable("list", listNew) }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_reaction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // If the bundle has no "list" entry, the list set by newInstance is kept.
            list = arguments?.getSerializable("list") as ArrayList<PostLikeEntity>? ?: list
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            rvData.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            rvData.adapter = ReactionListAdapter(
                list,
                object : Function1<PostLikeEntity, Unit> {
                    fun openProfile(item: PostLikeEntity) {
                        val intent = Intent(this@ReactionListFragment.requireContext(), AuthorProfileActivity::class.java)
                        // The profile screen receives the user as JSON built from a
                        // UserInfoNewFeed that holds only the entry's userID and userName.
                        intent.putExtra(
                            AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                                UserInfoNewFeed(
                                    userID = item.userID,
                                    userName = item.userName
                                )
                            )
                        )
                        this@ReactionListFragment.startActivity(intent)
                    }

                    override fun invoke(item: PostLikeEntity) {
                        openProfile(item)
                    }
                })
            // Keep touch events inside the list so the parent does not intercept scrolling
            rvData?.setOnTouchListener { v, event ->
                v.parent.requestDisallowInterceptTouchEvent(true)
                // The view still handles the event itself, and returning true marks it consumed.
                v.onTouchEvent(event)
                true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    class ReactionListAdapter(
        private val list: ArrayList<PostLikeEntity>,
        private val consumer: ((PostLikeEntity) -> Unit)? = null
    ) : RecyclerView.Adapter<ReactionListAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // There is no else branch, so types not listed here set no image, and the row keeps
            // whatever icon its view already showed.
            when (list[position].likeType) {
                LikeType.TYPE_LIKE -> {
                    holder.itemView.icReaction.setImageResource(R.drawable.ic_like_reaction)
                }
                LikeType.TYPE_LOVE -> {
                    holder.itemView.icReaction.setImageResource(R.drawable.ic_love)
                }
                LikeType.TYPE_HAHA -> {
                    holder.itemView.icReaction.setImageResource(R.drawable.ic_haha)
                }
                LikeType.TYPE_WOW -> {
                    holder.itemView.icReaction.setImageResource(R.drawable.ic_wow)
                }
            }
            holder.itemView.tv.text = list[position].userName
            holder.itemView.avatar.setTextAvatar(
                list[position].userName,
                ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar)
            ).setAvatarFromId((list[position].userID))
            // The listener reads the position captured at bind time, and disableView runs on the
            // tapped view before the callback.
            holder.itemView.setOnClickListener { view ->
                MISACommon.disableView(view)
                consumer?.invoke(list[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_reation_person,
                parent,
                false
            )
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

}
