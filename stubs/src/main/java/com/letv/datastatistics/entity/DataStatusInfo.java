// Stand-in for the data-statistics library's status bean: the type _S stores (setmDataStatusInfo).
package com.letv.datastatistics.entity;

public class DataStatusInfo {
}
