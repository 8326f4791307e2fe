// Stand-in for the secure-container SDK enum com.solmetro.gd.icc.GDServiceErrorCode.
package com.solmetro.gd.icc;

public enum GDServiceErrorCode {
    GDServicesErrorGeneral,
    GDServicesErrorServiceNotFound,
    GDServicesErrorServiceVersionNotFound,
    GDServicesErrorMethodNotFound,
    GDServicesErrorInvalidParams
}
