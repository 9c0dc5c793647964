package com.talrimex.capp.model;

/**
 * Answer of the calls that only report success or failure: the envelope alone.
 */
public class GeneralResponseModal extends ErrorResponseModel {
}
