// Stand-in for the data-statistics library's status bean: only constructed and stored by the app.
package com.letv.datastatistics.entity;

public class DataStatusInfo {
}
