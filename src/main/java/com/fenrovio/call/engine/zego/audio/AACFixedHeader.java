package com.fenrovio.call.engine.zego.audio;

/**
 * Holds ADTS header fields as separate ints. The trailing numbers are bit widths summing to 56
 * bits, which is 7 bytes.
 */
public class AACFixedHeader {
    int Syncword = 0;//12 bslbf
    int ID = 0;//1 bslbf
    int Layer = 0;//2 uimsbf
    int protection_absent = 0;//1 bslbf
    int profile = 0;//2 uimsbf
    int sampling_frequency_index = 0;//4 uimsbf
    int private_bit = 0;//1 bslbf
    int channel_configuration = 0;//3 uimsbf
    int original_copy = 0;//1 bslbf
    int home = 0;//1 bslbf
    int copyright_identification_bit = 0 ;//1 bslbf
    int copyright_identification_start = 0;//1 bslbf
    long aac_frame_length = 0;//13 bslbf
    int adts_buffer_fullness = 0 ; //11 bslbf
    int number_of_raw_data_blocks_in_frame = 0;//2 uimsbf
}
