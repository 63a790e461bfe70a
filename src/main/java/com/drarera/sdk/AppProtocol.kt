package com.drarera.sdk

data class AppProtocol(val versions: List<AppProtocolProps>, val name: String)
