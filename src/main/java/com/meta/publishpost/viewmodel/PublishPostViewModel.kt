package com.meta.publishpost.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meta.net.http.OnRequestCallback
import com.meta.net.http.core.HttpRequest
import com.meta.net.http.exception.HttpBaseException
import com.meta.publishpost.api.UserQuitRepository
import com.meta.publishpost.bean.CommunityRuleBean
import com.meta.publishpost.bean.ForumBlockListBean
import com.meta.publishpost.bean.PublishQABean
import com.meta.publishpost.service.ApiInitializer

/**
 * The editor's back end: the circle's forum blocks, the check before a post (the ban) and the rules page.
 */
class PublishPostViewModel : ViewModel() {
    private val api = ApiInitializer()
    val qaResult = MutableLiveData<PublishQABean>()
    val communityRule = MutableLiveData<CommunityRuleBean>()
    val forumBlocks = MutableLiveData<ForumBlockListBean>()

    fun loadForumBlocks(gameCircleId: String) {
        HttpRequest.create(api.forumBlocks(gameCircleId)).call(object : OnRequestCallback<ForumBlockListBean>() {
            override fun onSuccess(data: ForumBlockListBean) = forumBlocks.postValue(data)

            override fun onFailed(e: HttpBaseException) = forumBlocks.postValue(ForumBlockListBean())
        })
    }

    /** Checks that the user may post; the answer (or a failure's code and message) goes to qaResult. */
    fun uploadPost() {
        UserQuitRepository.checkToken { bean ->
            qaResult.postValue(bean ?: PublishQABean().apply { return_code = -1; return_msg = "网络异常，请稍后重试" })
        }
    }

    fun forbidMore() {
        HttpRequest.create(api.communityRule()).call(object : OnRequestCallback<CommunityRuleBean>() {
            override fun onSuccess(data: CommunityRuleBean) = communityRule.postValue(data)

            override fun onFailed(e: HttpBaseException) = communityRule.postValue(CommunityRuleBean().apply { return_code = e.code; return_msg = e.errorMsg })
        })
    }
}
