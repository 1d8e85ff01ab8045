package com.cyretro.c.amis.screen.main.assistant

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

import java.util.ArrayList

/**
 * Gson type token for a list of SMS templates
 * */
class SmsTemplateListToken : TypeToken<ArrayList<SmsTemplate>>()
