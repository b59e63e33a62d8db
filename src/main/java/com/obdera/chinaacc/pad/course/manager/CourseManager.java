package com.obdera.chinaacc.pad.course.manager;

/**
 * The start screen makes it once at start; it keeps no state of its own.
 */
public class CourseManager {
}
