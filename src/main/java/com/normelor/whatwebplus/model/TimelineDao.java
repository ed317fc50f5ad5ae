package com.normelor.whatwebplus.model;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface TimelineDao {
    @Query("SELECT * FROM timelines ORDER BY timestamp DESC")
    List<Timeline> getAllTimelines();

    @Insert
    void insert(Timeline timeline);
}
