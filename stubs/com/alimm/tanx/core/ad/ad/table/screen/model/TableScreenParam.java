// Stand-in for the Tanx ad SDK's TableScreenParam: show settings of a table-screen ad (none here).
package com.alimm.tanx.core.ad.ad.table.screen.model;

public class TableScreenParam {
}
