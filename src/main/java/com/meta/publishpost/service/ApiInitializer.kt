package com.meta.publishpost.service

import com.meta.publishpost.constant.PublishPostApi

/** The posting service of UploadFileService. */
internal fun ApiInitializer() = PublishPostApi()
