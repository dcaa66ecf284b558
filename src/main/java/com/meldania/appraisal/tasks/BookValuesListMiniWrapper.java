package com.meldania.appraisal.tasks;

import com.meldania.appraisal.models.BookValuesMini;

import java.util.ArrayList;

/**
 * Wraps a list of BookValuesMini objects.
 */
@SuppressWarnings("serial")
public class BookValuesListMiniWrapper extends ArrayList<BookValuesMini> { }
