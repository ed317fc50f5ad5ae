package com.normelor.whatwebplus.model;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {Contact.class, Timeline.class}, version = 1, exportSchema = false)
public abstract class WhatWebPlusDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "whatwebplus.db";

    public abstract ContactDao contacts();

    public abstract TimelineDao timelines();
}
