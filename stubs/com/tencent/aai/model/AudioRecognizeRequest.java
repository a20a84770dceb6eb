// Stand-in for Tencent speech recognition's request (com.tencent.aai), which no registry here serves.
package com.tencent.aai.model;

public class AudioRecognizeRequest {
}
