package ceres.service;

/** The SIP service's media (audio and video) manager; the call app holds only a reference to it. */
public class MediaManager
{
}
