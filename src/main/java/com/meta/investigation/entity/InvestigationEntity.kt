package com.meta.investigation.entity

/** The user finished the questionnaire. */
class InvestigationEntity
