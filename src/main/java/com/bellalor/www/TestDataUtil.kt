/*
 * Builds fixed sample lists for screens: six tags, each with a label and a mipmap icon, five
 * default products, five default follow entries and an empty wallet record list. Each call creates
 * a new ArrayList, so a caller that changes one result does not affect the next call.
 */
package com.bellalor.www

import com.bellalor.common.bean.wallet.RecordBean
import com.bellalor.www.bean.FollowListBean
import com.bellalor.www.bean.MineTagsBean
import com.bellalor.www.bean.ProductListBean
import java.util.ArrayList

object TestDataUtil {
    fun getMineTagList(): ArrayList<MineTagsBean>{
        val list = ArrayList<MineTagsBean>()
        list.add(MineTagsBean("信用优秀", R.mipmap.icon_credit))
        list.add(MineTagsBean("实名认证", R.mipmap.icon_person_id))
        list.add(MineTagsBean("五星服务", R.mipmap.icon_star))
        list.add(MineTagsBean("精神小伙", R.mipmap.icon_guy))
        list.add(MineTagsBean("发货贼快", R.mipmap.icon_rocket))
        list.add(MineTagsBean("优秀稳健星", R.mipmap.icon_jewel))
        return list
    }

    /**
     * Five default-constructed items, so every field holds whatever ProductListBean sets by
     * default.
     */
    fun getMineList(): ArrayList<ProductListBean>{
        val list = ArrayList<ProductListBean>()
        list.add(ProductListBean())
        list.add(ProductListBean())
        list.add(ProductListBean())
        list.add(ProductListBean())
        list.add(ProductListBean())
        return list
    }

    /**
     * Always returns an empty list, so a view fed from it shows no records.
     */
    fun getPurseList(): ArrayList<RecordBean>{
        val list = ArrayList<RecordBean>()
        return list
    }

    fun getFollowList(): ArrayList<FollowListBean>{
        val list = ArrayList<FollowListBean>()
        list.add(FollowListBean())
        list.add(FollowListBean())
        list.add(FollowListBean())
        list.add(FollowListBean())
        list.add(FollowListBean())
        return list
    }
}
